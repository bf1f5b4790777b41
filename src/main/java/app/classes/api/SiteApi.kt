package app.classes.api

import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Path

/** The site's settings, and the signed-in user's client record at the site. */
interface SiteApi {

    @GET("/rest/site/settings")
    suspend fun getSiteSettings(@Header("SiteId") site: String?): SiteSettingsResponse

    /** The client record, with the profile fields booking needs that it still lacks. */
    @GET("/rest/user/{userId}/client")
    suspend fun getSubscriberClient(@Header("SiteId") site: String?, @Path("userId") userId: String): SubscriberClientResponse

    data class SiteSettingsResponse(
        val siteId: Long?,
        val waitlistEnabled: Boolean?,
        val showStaff: Boolean?,
        val checkInWindowMinutes: Int?,
        val checkInEnabled: Boolean?,
        val fitmetrixEnabled: Boolean?,
        val fitmetrixButtonLabel: String?,
        val maxLeadDays: Int?,
        val staffFilterEnabled: Boolean?,
        val gymOpen: Boolean?,
        val ftcEnabled: Boolean?,
    )

    data class SubscriberClientResponse(
        val clientId: Long,
        val siteId: Long,
        val firstName: String?,
        val lastName: String? = null,
        val email: String? = null,
        /** The identity ids of the family members this user books and buys for. */
        val relatedUserIds: List<String>? = null,
        val stripeCustomerId: String? = null,
        val photoURL: String? = null,
        val creditCard: com.weldaza.fma.model.ClientCreditCard? = null,
        val missingRequiredFields: List<String>?,
        val missingBillingFields: List<String>?,
    )
}
