/*
 * One-variant sealed request naming a gift card by external id within a site.
 */
package app.action

sealed class GiftCardRequest {
    data class ConnectGiftCardRequest(val gcExternalId: String, val siteId: Int) : GiftCardRequest()
}
