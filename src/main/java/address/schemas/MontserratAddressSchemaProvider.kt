/*
 * Describes MS addresses with three CountryAddressSchema entries: two street lines and a Locality
 * labelled NameType.City, and nothing else.
 */
package address.schemas

import address.provider.AddressSchemaProvider
import com.stripe.android.uicore.address.CountryAddressSchema
import com.stripe.android.uicore.address.FieldSchema
import com.stripe.android.uicore.address.FieldType
import com.stripe.android.uicore.address.NameType

object MontserratAddressSchemaProvider : AddressSchemaProvider {
    val countryCode = "MS"

    /**
     * Has the same entries, flags and order as the CF and CD providers. Editing one leaves the
     * others unchanged, since each object builds its own list on each call.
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
        )
    }
}
