/*
 * Describes KZ addresses with five CountryAddressSchema entries in the order PostalCode,
 * AdministrativeArea, Locality, then the two street lines. A new list is built on each schemas()
 * call.
 */
package address.schemas

import address.provider.AddressSchemaProvider
import com.stripe.android.uicore.address.CountryAddressSchema
import com.stripe.android.uicore.address.FieldSchema
import com.stripe.android.uicore.address.FieldType
import com.stripe.android.uicore.address.NameType

object KazakhstanAddressSchemaProvider : AddressSchemaProvider {
    val countryCode = "KZ"

    /**
     * Only Locality (City) and AddressLine1 pass true as the second argument. PostalCode,
     * AdministrativeArea (Province) and AddressLine2 pass false, so three of the five entries
     * carry that false flag.
     */
    override fun schemas(): List<CountryAddressSchema> {
        return mutableListOf<CountryAddressSchema>(
            CountryAddressSchema(
                FieldType.PostalCode,
                false,
                FieldSchema(false, nameType = NameType.Postal)
            ),
            CountryAddressSchema(
                FieldType.AdministrativeArea,
                false,
                FieldSchema(false, nameType = NameType.Province)
            ),
            CountryAddressSchema(
                FieldType.Locality,
                true,
                FieldSchema(false, nameType = NameType.City)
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
