/*
 * Describes PL addresses with four CountryAddressSchema entries: two street lines, then PostalCode
 * and Locality (City), with no AdministrativeArea entry.
 */
package address.schemas

import address.provider.AddressSchemaProvider
import com.stripe.android.uicore.address.CountryAddressSchema
import com.stripe.android.uicore.address.FieldSchema
import com.stripe.android.uicore.address.FieldType
import com.stripe.android.uicore.address.NameType

object PolandAddressSchemaProvider : AddressSchemaProvider {
    val countryCode = "PL"

    /**
     * Matches the Austrian list entry for entry. Here PostalCode passes true, which is what sets
     * it apart from the Ethiopian list with the same order.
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
                true,
                FieldSchema(false, nameType = NameType.Postal)
            ),
            CountryAddressSchema(
                FieldType.Locality,
                true,
                FieldSchema(false, nameType = NameType.City)
            ),
        )
    }
}
