package com.weldaza.fma.feature.checkout.interfaces

import androidx.lifecycle.LiveData
import app.action.CartResult
import app.action.CartResult.CartResponse
import app.action.CartResult.CartV2Response
import app.action.CheckoutRequest
import app.action.ConnectPayment
import app.action.ConnectPromo
import app.action.InitializeCartRequest
import app.action.PaymentReplacement
import app.action.RemoveDiscountValues
import com.weldaza.fma.feature.checkout.CartServiceType

/**
 * Interface defining the contract for cart ViewModels in the application.
 */
interface CartViewModel {

    // Core cart state - the cart result paired with a flag
    val cartState: LiveData<Pair<CartResult?, Boolean>>

    /**
     * Gets the current cart.
     */
    fun refreshCart()

    fun checkout(checkoutValues: CheckoutRequest)

    fun clearCart()

    /**
     * Adds payment methods to the cart.
     *
     * @param addPaymentValues The payment values
     */
    fun addPaymentMethod(addPaymentValues: ConnectPayment)

    fun addPaymentMethodForCart(addPaymentValues: ConnectPayment)

    fun removeDiscount(removeDiscountValues: RemoveDiscountValues)

    /**
     * Initializes a new cart.
     *
     * @param initializeCartValues The initialization values for the cart
     */
    fun initializeCart(initializeCartValues: InitializeCartRequest)

    /**
     * Applies a promotional code to the cart.
     *  @param addPromoValues An object containing the promo code and other values for applying the promo code.
     */
    fun applyPromo(addPromoValues: ConnectPromo)

    // Book class operation
    fun bookClass(siteId: String, userId: String, classId: Long, isWaitlisting: Boolean)

    fun setPaymentMethods(paymentMethods: PaymentReplacement)

    val serviceType : CartServiceType

    /**
     * Drives both canCheckout and isCheckoutEnabled in the DalroNo interactor.
     */
    val isCartValid : Boolean

    /**
     * Companion-object-like default implementations available on interface references.
     */
    object CartViewModelDefaults {
        /**
         * With no cart result this is false; any result type other than the two cart responses
         * counts as having payment items.
         */
        fun hasPaymentItems(cartViewModel: CartViewModel): Boolean {
            val result = cartViewModel.cartState.value?.first ?: return false
            return when (result) {
                is CartResponse -> result.cart.hasPaymentItems()
                is CartV2Response -> result.cart.selectedPaymentMethods.isNotEmpty()
                else -> true
            }
        }
    }
}
