/*
 * Describes HN addresses with five CountryAddressSchema entries, the largest count shown, shared
 * with AU, ES, KZ and UY. The list is rebuilt on each schemas() call.
 */
package address.schemas

import address.provider.AddressSchemaProvider
import com.stripe.android.uicore.address.CountryAddressSchema
import com.stripe.android.uicore.address.FieldSchema
import com.stripe.android.uicore.address.FieldType
import com.stripe.android.uicore.address.NameType

object HondurasAddressSchemaProvider : AddressSchemaProvider {
    val countryCode = "HN"

    /**
     * Locality (City) precedes AdministrativeArea, which is labelled NameType.Department.
     * PostalCode comes last and, like AddressLine2, passes false as the second argument, while the
     * other three entries pass true.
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
                FieldType.Locality,
                true,
                FieldSchema(false, nameType = NameType.City)
            ),
            CountryAddressSchema(
                FieldType.AdministrativeArea,
                true,
                FieldSchema(false, nameType = NameType.Department)
            ),
            CountryAddressSchema(
                FieldType.PostalCode,
                false,
                FieldSchema(false, nameType = NameType.Postal)
            ),
        )
    }
}
