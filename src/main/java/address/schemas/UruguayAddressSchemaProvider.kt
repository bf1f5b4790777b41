/*
 * Describes UY addresses with five CountryAddressSchema entries. They are returned as a newly
 * built list each time schemas() runs and share no state with other providers.
 */
package address.schemas

import address.provider.AddressSchemaProvider
import com.stripe.android.uicore.address.CountryAddressSchema
import com.stripe.android.uicore.address.FieldSchema
import com.stripe.android.uicore.address.FieldType
import com.stripe.android.uicore.address.NameType

object UruguayAddressSchemaProvider : AddressSchemaProvider {
    val countryCode = "UY"

    /**
     * The order is street lines, PostalCode, Locality, then AdministrativeArea. Only AddressLine1
     * and Locality (City) pass true, so PostalCode (Postal), AddressLine2 and AdministrativeArea
     * (Province) are the three entries passing false.
     */
    override fun schemas(): List<CountryAddressSchema> {
        return mutableListOf<CountryAddressSchema>(
            CountryAddressSchema(
                FieldType.AddressLine1,
                true,
                null
            ),
            CountryAddressSchema(
                FieldType.AddressLine2,
                false,
                null
            ),
            CountryAddressSchema(
                FieldType.PostalCode,
                false,
                FieldSchema(false, nameType = NameType.Postal)
            ),
            CountryAddressSchema(
                FieldType.Locality,
                true,
                FieldSchema(false, nameType = NameType.City)
            ),
            CountryAddressSchema(
                FieldType.AdministrativeArea,
                false,
                FieldSchema(false, nameType = NameType.Province)
            ),
        )
    }
}
