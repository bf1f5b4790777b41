package app.action

import com.galrelor.android.api.sales.model.payments.CartPaymentItem

/**
 * Changing a payment already on a cart (the amount it is charged).
 */
sealed class UpdateCartValues {
    data class ConnectUpdateCart(
        val siteId: Int,
        val userId: String?,
        val cartPaymentItem: CartPaymentItem,
    ) : UpdateCartValues()
}
