/*
 * Describes AU addresses as a fixed list of five CountryAddressSchema entries, built fresh on
 * every schemas() call. countryCode is declared without override, so callers reach it through this
 * object's own type, not through AddressSchemaProvider.
 */
package address.schemas

import address.provider.AddressSchemaProvider
import com.stripe.android.uicore.address.CountryAddressSchema
import com.stripe.android.uicore.address.FieldSchema
import com.stripe.android.uicore.address.FieldType
import com.stripe.android.uicore.address.NameType

object AustraliaAddressSchemaProvider : AddressSchemaProvider {
    val countryCode = "AU"

    /**
     * Entries keep this order: AddressLine1 and AddressLine2 with no FieldSchema, then Locality
     * (SuburbOrCity), AdministrativeArea (State) and PostalCode (Postal). AddressLine2 alone
     * passes false as the second argument.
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
                FieldSchema(false, nameType = NameType.SuburbOrCity)
            ),
            CountryAddressSchema(
                FieldType.AdministrativeArea,
                true,
                FieldSchema(false, nameType = NameType.State)
            ),
            CountryAddressSchema(
                FieldType.PostalCode,
                true,
                FieldSchema(false, nameType = NameType.Postal)
            ),
        )
    }
}
