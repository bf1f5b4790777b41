/*
 * Describes HK addresses with four CountryAddressSchema entries and no PostalCode entry. Like KZ,
 * it lists the area fields before the street lines, and it builds a new list per call.
 */
package address.schemas

import address.provider.AddressSchemaProvider
import com.stripe.android.uicore.address.CountryAddressSchema
import com.stripe.android.uicore.address.FieldSchema
import com.stripe.android.uicore.address.FieldType
import com.stripe.android.uicore.address.NameType

object HongKongAddressSchemaProvider : AddressSchemaProvider {
    val countryCode = "HK"

    /**
     * AdministrativeArea (Area) comes first and passes true. Locality (District) passes false, as
     * AddressLine2 does, and only the two area entries carry a FieldSchema.
     */
    override fun schemas(): List<CountryAddressSchema> {
        return mutableListOf<CountryAddressSchema>(
            CountryAddressSchema(
                FieldType.AdministrativeArea,
                true,
                FieldSchema(false, nameType = NameType.Area)
            ),
            CountryAddressSchema(
                FieldType.Locality,
                false,
                FieldSchema(false, nameType = NameType.District)
            ),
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
        )
    }
}
