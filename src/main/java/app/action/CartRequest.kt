/*
 * One-variant sealed request holding a site id and nullable user id.
 */
package app.action

sealed class CartRequest {
    data class ConnectCartRequest(val siteId: Int, val userId: String?) : CartRequest()
}
