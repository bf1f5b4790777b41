package analytics

import java.util.Locale
import org.junit.Assert.assertEquals
import org.junit.Test

class AnalyticsNamesTest {

    @Test
    fun `screen ids are derived from names or taken as given, labels keep their text`() {
        assertEquals("Appointment Details", Analytics.Screens.appointmentDetails.name)
        assertEquals("appointment-details", Analytics.Screens.appointmentDetails.screen)
        assertEquals("switch-locations-and-book", Analytics.Screens.switchLocationsToBook.screen)
        assertEquals("stripe-web-checkout-screen", Analytics.Screens.stripeWebCheckoutScreen.screen)
        assertEquals("sign-in", Analytics.Screens.signIn.screen)
        assertEquals("a--b", Analytics.ScreenView.fromName("A  B").screen)
        assertEquals("Add to calendar", Analytics.EventLabel.addToCalendar)
        assertEquals("FTCAuditLog", Analytics.EventLabel.ftcAuditLog)
        assertEquals("transactional-push-notification", Analytics.Origin.transactionalPushNotification)
        assertEquals("use-refresh-token", Analytics.EventName.useRefreshToken)
        assertEquals("select-multi-location", Analytics.FlowName.selectMultiLocation)
        assertEquals("utm_source", Analytics.AttributeKey.utmSource.key)
        assertEquals("appRegion", Analytics.appRegionKey.key)
    }

    @Test
    fun `ids do not depend on the device locale`() {
        val saved = Locale.getDefault()
        try {
            Locale.setDefault(Locale.forLanguageTag("tr"))
            assertEquals("client-id-card", Analytics.ScreenView.fromName("CLIENT ID CARD").screen)
            assertEquals("CLIENT ID CARD", Analytics.ScreenView.fromName("CLIENT ID CARD").name)
        } finally {
            Locale.setDefault(saved)
        }
    }
}
