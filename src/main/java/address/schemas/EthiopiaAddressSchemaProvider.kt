/*
 * Describes ET addresses with four CountryAddressSchema entries: two address lines, then
 * PostalCode before Locality, with no AdministrativeArea entry.
 */
package address.schemas

import address.provider.AddressSchemaProvider
import com.stripe.android.uicore.address.CountryAddressSchema
import com.stripe.android.uicore.address.FieldSchema
import com.stripe.android.uicore.address.FieldType
import com.stripe.android.uicore.address.NameType

object EthiopiaAddressSchemaProvider : AddressSchemaProvider {
    val countryCode = "ET"

    /**
     * Unlike the Polish list with the same order, PostalCode here passes false as the second
     * argument, so only AddressLine1 and Locality pass true. Both non-street entries carry a
     * FieldSchema with a NameType.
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
        )
    }
}
