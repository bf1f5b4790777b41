package request

/** Asks the site to send its verification email to an address. */
data class VerificationParams(
    val mbEmailAddresses: String,
    val siteId: Long,
)
