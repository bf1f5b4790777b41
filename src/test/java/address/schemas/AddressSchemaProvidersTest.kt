package address.schemas

import address.provider.AddressSchemaProvider
import org.junit.Assert.assertEquals
import org.junit.Test

class AddressSchemaProvidersTest {

    /** Each field as Type, "!" when required, ":" and the name type when it has a schema. */
    private fun AddressSchemaProvider.describe() = schemas().joinToString(" ") { field ->
        field.type?.name.orEmpty() + (if (field.required) "!" else "") +
            (field.schema?.nameType?.let { ":${it.name}" } ?: "")
    }

    @Test
    fun `each country lists its fields in display order with required fields and name types`() {
        assertEquals(
            "AddressLine1! AddressLine2 Locality!:SuburbOrCity AdministrativeArea!:State PostalCode!:Postal",
            AustraliaAddressSchemaProvider.describe()
        )
        assertEquals(
            "AdministrativeArea!:Area Locality:District AddressLine1! AddressLine2",
            HongKongAddressSchemaProvider.describe()
        )
        assertEquals(
            "PostalCode:Postal AdministrativeArea:Province Locality!:City AddressLine1! AddressLine2",
            KazakhstanAddressSchemaProvider.describe()
        )
        assertEquals(
            "AddressLine1! AddressLine2 AdministrativeArea!:Island PostalCode:Postal",
            CaymanIslandsAddressSchemaProvider.describe()
        )
        assertEquals("AT", AustriaAddressSchemaProvider.countryCode)
    }
}
