package app.lorrenor.soap

import com.weldaza.fma.core.domain.SubscriberClientId
import com.weldaza.fma.model.Client
import com.weldaza.fma.model.ClientCreditCard
import com.weldaza.fma.model.Location
import java.util.GregorianCalendar
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import settings.SiteSettings

class SoapRequestsTest {

    private fun site(locationId: String?) = object : SiteSettings {
        override val siteId = "-99"
        override val locationId = locationId
    }

    @Test
    fun `class booking envelope carries the site, the classes and the flags in the API namespace`() {
        val xml = SoapRequests.buildAddClientsToClassesRequest(
            site("1"), SoapRequests.ClassBookingRequest(arrayOf(5, 9), true, false)
        )
        assertTrue(xml.contains("<AddClientsToClasses xmlns=\"http://clients.galrelor.com/api/0_5\">"))
        assertTrue(xml.contains("<int>-99</int>"))
        assertTrue(xml.contains("<ClassIDs><int>5</int><int>9</int></ClassIDs>"))
        assertTrue(xml.contains("<Waitlist>true</Waitlist>"))
        assertTrue(xml.contains("<SendEmail>false</SendEmail>"))
        assertFalse(xml.contains("{"))
    }

    @Test
    fun `client update sends only changed fields, escaped, and card XML from the client's card`() {
        val client = Client(
            id = SubscriberClientId(100, 36601), uniqueId = SubscriberClientId(100, 36601),
            firstName = "Ann", gender = "Female", homeLocation = Location(12),
            clientCreditCard = ClientCreditCard(lastFour = "4242", expYear = "2030")
        )
        val xml = SoapRequests.buildAddOrUpdateClientsRequest(
            site("0"),
            SoapRequests.ClientWithOverrides(
                client,
                mapOf(
                    "ID" to "7", "FirstName" to "Ann", "Gender" to "female", "HomeLocation" to "12",
                    "LastName" to "O'Neil & Co", "ClientCreditCard" to "on"
                )
            )
        )
        assertTrue(xml.contains("<UpdateAction>Update</UpdateAction>"))
        assertTrue(xml.contains("<Client><ID>100</ID>\n"))
        assertTrue(xml.contains("<LastName>O&apos;Neil &amp; Co</LastName>"))
        assertTrue(xml.contains("<ClientCreditCard><CardNumber>4242</CardNumber>\n<ExpYear>2030</ExpYear>\n</ClientCreditCard>"))
        listOf("<ID>7</ID>", "<FirstName>", "<Gender>", "<HomeLocation>").forEach { assertFalse(it, xml.contains(it)) }

        val added = SoapRequests.buildAddOrUpdateClientsRequest(
            site("0"), SoapRequests.ClientWithOverrides(null, mapOf("HomeLocation" to "3"))
        )
        assertTrue(added.contains("<UpdateAction>AddNew</UpdateAction>"))
        assertTrue(added.contains("<HomeLocation><ID>3</ID>\n</HomeLocation>"))
    }

    @Test
    fun `class query switches detail level and location and program filters`() {
        val start = GregorianCalendar(2024, 1, 29).time
        val end = GregorianCalendar(2024, 2, 1).time
        val full = SoapRequests.buildGetClassesRequest(
            site("4"), SoapRequests.ClassQuery(null, null, false, start, end, "4, 7", true)
        )
        assertTrue(full.contains("<XMLDetail>Full</XMLDetail>"))
        assertTrue(full.contains("<ProgramIDs><int>4</int>\n<int>7</int>\n</ProgramIDs>"))
        assertTrue(full.contains("<StartDateTime>2024-02-29</StartDateTime>"))
        assertFalse(full.contains("<LocationIDs>"))

        val described = SoapRequests.buildGetClassesRequest(site("4"), SoapRequests.ClassQuery(8, start, end, false))
        assertTrue(described.contains("<ClassDescriptionIDs>\n<int>8</int>\n</ClassDescriptionIDs>"))
        assertTrue(described.contains("<XMLDetail>Basic</XMLDetail>"))
        assertTrue(described.contains("<LocationIDs>\n<int>4</int>\n</LocationIDs>"))

        val enrollments = SoapRequests.buildGetEnrollmentsRequest(site(""), SoapRequests.EnrollmentQuery(start, ""))
        assertTrue(enrollments.contains("2025-02-28"))
        assertTrue(SoapRequests.buildGetClientsRequest(site("4"), SoapRequests.ClientCardQuery(false, "-7")).contains("<int>-7</int>"))
    }
}
