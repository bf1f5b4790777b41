/*
 * Describes SR addresses with four CountryAddressSchema entries and no PostalCode entry: two
 * street lines, then Locality, then AdministrativeArea.
 */
package address.schemas

import address.provider.AddressSchemaProvider
import com.stripe.android.uicore.address.CountryAddressSchema
import com.stripe.android.uicore.address.FieldSchema
import com.stripe.android.uicore.address.FieldType
import com.stripe.android.uicore.address.NameType

object SurinameAddressSchemaProvider : AddressSchemaProvider {
    val countryCode = "SR"

    /**
     * Locality (City) passes true, while AdministrativeArea (Province) passes false, as
     * AddressLine2 does. Only these last two entries carry a FieldSchema, each with false as its
     * first argument.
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
                false,
                FieldSchema(false, nameType = NameType.Province)
            ),
        )
    }
}
