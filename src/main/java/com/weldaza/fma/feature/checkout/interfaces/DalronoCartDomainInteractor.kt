/*
 * Implements the cart interactor for the DalroNo cart by reading the injected CartViewModel
 * instead of keeping cart state of its own. Checkout readiness comes from the view model's
 * isCartValid, onCartLoaded may start checkout with the SCA redirect URI, and
 * applyCreditCardPayment turns the cart's card selection into a consumption map on the supplied
 * POSCache. Most other members return fixed values such as false, null or zero.
 */
package com.weldaza.fma.feature.checkout.interfaces

import androidx.compose.runtime.internal.StabilityInferred
import payments.PaymentIntentApi
import app.action.CartResult
import app.action.CartResult.CartResultBase
import app.action.CheckoutRequest
import com.weldaza.fma.core.flags.DevelopmentFlags
import com.weldaza.fma.util.POSCache
import com.weldaza.fma.util.PaymentConsumptionMap
import com.galrelor.android.api.sales.model.payments.PaymentMethod
import com.galrelor.android.api.sales.model.pos.cart.Cart
import com.galrelor.connect.utils.suspendApiCall
import org.koin.java.KoinJavaComponent.inject
import payment.getCardKey
import java.math.BigDecimal

@StabilityInferred(parameters = 0)
class DalronoCartDomainInteractor : CartDomainInteractor {

    /**
     * Resolved lazily through Koin on first use, so a CartViewModel binding must exist before any
     * member that reads it is called.
     */
    private val viewModel: CartViewModel by inject(CartViewModel::class.java)

    /**
     * Whether the view model reports the current cart as valid.
     * */
    override val canCheckout: Boolean
        get() = viewModel.isCartValid

    override val isProcessing: Boolean
        get() = false

    override val isSecureCheckoutRequired: Boolean
        get() = false

    /**
     * In the Connect meaning: the cart is not yet ready to pay for.
     */
    override val isCheckoutEnabled: Boolean
        get() = !viewModel.isCartValid

    override fun getProductName(lastCart: CartResultBase): String {
        return "Static Product Name"
    }

    override val isWaitlisting: Boolean
        get() = false

    override val noticeMessage: String?
        get() = null

    override fun onCartLoaded(cartResponse: CartResultBase, userId: String?) {
        // Starts the DalroNo checkout only when the appointment carting flag is on
        if (DevelopmentFlags.DALRONO_CARTING_APPT_P0.isEnabled) {
            // The redirect URI is built fresh from the fixed scheme and path; cartResponse and
            // userId are not read here.
            viewModel.checkout(CheckoutRequest.DalroNoCheckoutRequest(scaRedirectUri))
        }
    }

    override fun applyCreditCardPayment(posCache: POSCache) {
        // Does nothing unless the view model currently holds a CartV2Response; a null state or any
        // other result leaves the cache untouched.
        val cartWithState: Pair<CartResult?, Boolean>? = viewModel.cartState.value
        val cartV2Response = cartWithState?.first
        if (cartV2Response is CartResult.CartV2Response) {
            val cartV2 = cartV2Response.cart

            // 1. Get the paymentMethodId from the first selected payment method
            val paymentMethodIdToConvert = cartV2.selectedPaymentMethods
                .firstOrNull()?.id

            // 2. Try to find that credit card among the client payment methods
            val result = if (paymentMethodIdToConvert != null) {
                // Uses the first selected method's id only if that client method is a credit card;
                // a selection that is not a card falls through to the fallback below.
                cartV2.referenceDetails
                    ?.clientPaymentMethods
                    ?.firstOrNull {
                        it.id == paymentMethodIdToConvert &&
                        it.method == "CreditCard"
                    }
            } else {
                null
            }

            // 3. Fallback: Find any payment item with type "CreditCard"
            val applicableCardPaymentMethod = result ?: cartV2.referenceDetails?.clientPaymentMethods?.firstOrNull {
                it.method == "CreditCard"
            }

            // 4. Find the corresponding payment method among the cached payment methods
            val matchedPaymentMethod = posCache.allPaymentMethods.firstOrNull {
                // Compares each cached method's identifier with the card key; when no card was
                // found, the right side is null.
                it.uniqueIdentifier == applicableCardPaymentMethod?.let  { it1 -> it1.getCardKey() }
            }

            // The cart total is converted through its string form, and a missing total becomes
            // zero.
            val amountApplied = cartV2.totals?.total?.let { BigDecimal(it.toString()) } ?: BigDecimal.ZERO
            // Create the payment map using the same logic as making payments with PaymentConsumptionMap
            val results = PaymentConsumptionMap(amountApplied)
            // Without a matched cached method, the map is still stored, built from the total but
            // with no payment applied.
            if (matchedPaymentMethod != null) {
                val paymentAmount = cartV2.totals?.total?.let { BigDecimal(it.toString()) } ?: BigDecimal.ZERO
                results.applyPayment(matchedPaymentMethod, paymentAmount)
            }
            // Overwrites any earlier consumption map on the shared cache.
            posCache.consumptionMap = results
        }
    }

    override fun updatePaymentMethods(
        userId: String?,
        availablePaymentMethods: Map<String, Set<PaymentMethod>>
    ) {
    }

    override suspend fun getConnectCart(siteId: Int, userId: String?): Cart? {
        return try {
            // Adapts the callback-style API to a suspend call; any exception, and any result that
            // is not a Cart, yield null.
            suspendApiCall<Cart> { successListener, failureListener ->
                PaymentIntentApi.getConnectCart(
                    /* siteId = */ siteId,
                    /* successListener = */ successListener,
                    /* failureListener = */ failureListener,
                    /* consumerIdentifier = */ userId
                            )
            } as? Cart
        } catch (e: Exception) {
            null
        }
    }

    override val isGiftCardApplied: Boolean
        get() = false

    override val statusMessage: String?
        get() = null

    /**
     * Recomputed on each read from the shared builder.
     */
    val scaRedirectUri: String
        get() = CartDomainInteractor.ScaRedirect.buildScaRedirectUri(this@DalronoCartDomainInteractor)

    override val isRetryable: Boolean
        get() = false

    override val promoCode: String?
        get() = null

    override val zeroTotal: BigDecimal
        get() = BigDecimal.ZERO

}
