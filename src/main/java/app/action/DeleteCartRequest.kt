/*
 * One-variant sealed request pairing site and nullable user with a CartAbandonReason.
 */
package app.action

import com.galrelor.android.api.sales.model.pos.cart.CartAbandonReason

sealed class DeleteCartRequest {
    data class ConnectDeleteCart(val siteId: Int, val userId: String?, val reason: CartAbandonReason) : DeleteCartRequest()
}
