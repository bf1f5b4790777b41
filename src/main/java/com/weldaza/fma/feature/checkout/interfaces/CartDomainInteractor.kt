package com.weldaza.fma.feature.checkout.interfaces

import android.net.Uri
import app.action.CartResult.CartResultBase
import com.weldaza.fma.util.POSCache
import com.galrelor.android.api.sales.model.payments.PaymentMethod
import com.galrelor.android.api.sales.model.pos.cart.Cart
import java.math.BigDecimal

/**
 * Interface that abstracts cart operations
 */
interface CartDomainInteractor {

    // Validation operations
    val canCheckout: Boolean

    // Processing operations
    val isProcessing: Boolean

    // Payment operations
    fun applyCreditCardPayment(posCache: POSCache)

    fun updatePaymentMethods(
        userId: String?,
        availablePaymentMethods: Map<String, Set<PaymentMethod>>
    )

    // Checkout operations
    val isSecureCheckoutRequired: Boolean

    fun onCartLoaded(cartResponse: CartResultBase, userId: String?)

    // Notice message
    val noticeMessage: String?

    val statusMessage: String?

    // Product name for display
    fun getProductName(lastCart: CartResultBase): String

    // Promo code
    val promoCode: String?

    suspend fun getConnectCart(siteId: Int, userId: String?): Cart?

    // Waitlist operations
    val isWaitlisting: Boolean

    // Retryable operation
    val isRetryable: Boolean

    val isCheckoutEnabled: Boolean

    // Gift card operations
    val isGiftCardApplied: Boolean

    // Zero total operations
    val zeroTotal: BigDecimal

    // What the checkout screen reads of the cart's payments; a cart service without these keeps
    // the defaults.
    fun hasPayments(): Boolean = false

    fun hasAccountPayment(): Boolean = false

    fun getTotal(): BigDecimal = zeroTotal

    fun getPaymentMethodType(): String? = null

    // Whether the cart's adjustments (promo code, gift card, credit) cannot be changed here.
    fun isUnsupportedCart(): Boolean = false

    // Whether the payment row keeps what the cart's payments show instead of the method lists.
    fun skipPaymentSelectionUpdate(): Boolean = hasPayments()

    // Whether the gift card and credit rows show the balances on hand.
    fun shouldShowBalances(): Boolean = true

    // Secure Checkout operations (Sca Redirect Helper)
    object ScaRedirect {
        /**
         * Ignores its argument, so every interactor gets the same URI; it must match the app's
         * registered deep link for the SCA return to reach the app.
         */
        fun buildScaRedirectUri(cartDomainInteractor: CartDomainInteractor): String =
            Uri.Builder()
                .scheme("bma36601")
                .authority("lorrenor.bma")
                .appendPath("checkout")
                .appendPath("sca")
                .build().toString()

    }
}
