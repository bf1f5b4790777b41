/*
 * Two checkout request variants, each carrying a deeplink URI string.
 */
package app.action

sealed class CheckoutRequest {
    data class DalroNoCheckoutRequest(val deeplinkUri: String) : CheckoutRequest()
    data class ConnectCheckoutRequest(val siteId: Int, val userId: String?, val deeplinkUri: String) : CheckoutRequest()
}
