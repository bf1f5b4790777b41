/*
 * Describes ES addresses with five CountryAddressSchema entries, built fresh per schemas() call.
 * They are ordered street lines, PostalCode, Locality, then AdministrativeArea.
 */
package address.schemas

import address.provider.AddressSchemaProvider
import com.stripe.android.uicore.address.CountryAddressSchema
import com.stripe.android.uicore.address.FieldSchema
import com.stripe.android.uicore.address.FieldType
import com.stripe.android.uicore.address.NameType

object SpainAddressSchemaProvider : AddressSchemaProvider {
    val countryCode = "ES"

    /**
     * AddressLine2 is the only entry passing false. PostalCode (Postal), Locality (City) and
     * AdministrativeArea (Province) all pass true, whereas Uruguay uses the same order with
     * PostalCode and AdministrativeArea passing false.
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
            CountryAddressSchema(
                FieldType.AdministrativeArea,
                true,
                FieldSchema(false, nameType = NameType.Province)
            ),
        )
    }
}
