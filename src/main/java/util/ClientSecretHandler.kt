package util

/**
 * Runs a Stripe payment step only when the site returned both the client secret and the
 * publishable key; with either missing nothing runs.
 */
object ClientSecretHandler {
    fun handle(clientSecret: String?, publishableKey: String?, block: (String, String) -> Unit) {
        if (clientSecret != null && publishableKey != null) block(clientSecret, publishableKey)
    }
}
