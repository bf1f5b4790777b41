/*
 * Describes KY addresses with four CountryAddressSchema entries and no Locality entry. A new list
 * is built each time schemas() is called.
 */
package address.schemas

import address.provider.AddressSchemaProvider
import com.stripe.android.uicore.address.CountryAddressSchema
import com.stripe.android.uicore.address.FieldSchema
import com.stripe.android.uicore.address.FieldType
import com.stripe.android.uicore.address.NameType

object CaymanIslandsAddressSchemaProvider : AddressSchemaProvider {
    val countryCode = "KY"

    /**
     * AdministrativeArea uses NameType.Island. PostalCode passes false as the second argument, as
     * AddressLine2 does, while AddressLine1 and AdministrativeArea pass true.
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
                FieldType.AdministrativeArea,
                true,
                FieldSchema(false, nameType = NameType.Island)
            ),
            CountryAddressSchema(
                FieldType.PostalCode,
                false,
                FieldSchema(false, nameType = NameType.Postal)
            ),
        )
    }
}
