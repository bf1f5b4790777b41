package address.provider

import com.stripe.android.uicore.address.CountryAddressSchema

/**
 * A country's address form: its fields in display order, each with whether it is required.
 */
interface AddressSchemaProvider {
    fun schemas(): List<CountryAddressSchema>
}
