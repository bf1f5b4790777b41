/*
 * Checkout result: each variant wraps a different status type, so callers match the subclass
 * first.
 */
package app.action

import com.lorrenor.dalrono.data.enums.CartStatus
import com.galrelor.android.api.sales.model.pos.cart.CartState

sealed class CheckoutState {
    data class DalroNoCheckoutState(val checkoutState: CartStatus) : CheckoutState()
    data class ConnectCheckoutState(val cartState: CartState) : CheckoutState()
}
