/*
 * Answers CartDomainInteractor questions from the latest value of a CartViewModel's cartState
 * LiveData. Each query casts the first element of the pair to CartResult.CartResponse and reads
 * its Connect cart. When there is no value yet or the result is another type, a query falls back
 * to false, null or zero. The second element of the pair is the processing flag. Actions go the
 * other way: onCartLoaded and updatePaymentMethods send requests through the view model, and
 * applyCreditCardPayment writes a PaymentConsumptionMap into the POSCache it is given.
 */
package com.weldaza.fma.feature.checkout.interfaces

import androidx.lifecycle.LiveData
import app.action.CartResult
import app.action.CartResult.CartResultBase
import app.action.CheckoutRequest
import app.action.RemoveDiscountValues
import norsator.hasAlternatePaymentMethod
import com.weldaza.fma.Application
import com.weldaza.fma.core.flags.DevelopmentFlags
import com.weldaza.fma.util.PaymentConsumptionMap
import com.weldaza.fma.util.POSCache
import com.galrelor.android.api.sales.model.payments.PaymentMethod
import com.galrelor.android.api.sales.model.pos.cart.Cart
import com.galrelor.connect.utils.POSPaymentUtils
import java.math.BigDecimal
import org.koin.java.KoinJavaComponent

internal class CheckoutCartImpl : CartDomainInteractor {
    /**
     * Although the injection is lazy, cartLiveData below reads viewModel while the object is
     * built. Koin therefore has to resolve a CartViewModel at construction time.
     */
    val viewModel: CartViewModel by KoinJavaComponent.inject(CartViewModel::class.java)
    /**
     * Read once from the current gym at construction, so a later gym change is not seen. When it
     * is null, onCartLoaded and discount removal send nothing.
     */
    private val siteId: Int? = Application.getSharedInstance().getCurrentGym()?.siteId?.toInt()
    private val cartLiveData: LiveData<Pair<CartResult?, Boolean>> = viewModel.cartState

    /**
     * The Connect cart has nothing left to pay when its payments cover the total.
     */
    override val canCheckout: Boolean
        get() = !hasUnpaidBalance()

    /**
     * In the Connect meaning: the cart still has a balance no payment covers.
     */
    override val isCheckoutEnabled: Boolean
        get() = hasUnpaidBalance()

    /**
     * Reports false until the view model has emitted any state.
     */
    override val isProcessing: Boolean
        get() = viewModel.cartState.value?.second ?: false

    override val isSecureCheckoutRequired: Boolean
        get() = false

    override val noticeMessage: String?
        get() = null

    override val isWaitlisting: Boolean
        get() = false

    override val isRetryable: Boolean
        get() = true

    override val zeroTotal: BigDecimal
        get() = BigDecimal.ZERO

    override val isGiftCardApplied: Boolean
        get() = hasGiftCardPayment()

    /**
     * With the development flag off, this sends a ConnectCheckoutRequest carrying the site and
     * user. With it on, it sends a DalroNoCheckoutRequest carrying only the redirect URI. Both
     * requests use the SCA redirect URI built from this object. Nothing is sent at all when siteId
     * is null, even on the branch that does not use it.
     */
    override fun onCartLoaded(cartResponse: CartResultBase, userId: String?) {
        siteId?.let {
            val cartRequest = when {
                !DevelopmentFlags.DALRONO_CARTING_APPT_P0.isEnabled ->
                    CheckoutRequest.ConnectCheckoutRequest(
                        siteId = it,
                        userId = userId,
                        deeplinkUri = CartDomainInteractor.ScaRedirect.buildScaRedirectUri(this),
                    )
                else ->
                    CheckoutRequest.DalroNoCheckoutRequest(
                        deeplinkUri = CartDomainInteractor.ScaRedirect.buildScaRedirectUri(this),
                    )
            }
            viewModel.checkout(cartRequest)
        }
    }

    /**
     * False when there is no state, the result is not a CartResponse, or the payment list is null
     * or empty.
     */
    override fun hasPayments(): Boolean {
        return cartLiveData.value?.first?.let {
            val cart = (it as? CartResult.CartResponse)?.cart
            val payments = cart?.payments

            !payments.isNullOrEmpty()
        } ?: false
    }

    fun hasDiscounts(): Boolean {
        return cartLiveData.value?.first?.let {
            val cart = (it as? CartResult.CartResponse)?.cart
            val discounts = cart?.discounts

            !discounts.isNullOrEmpty()
        } ?: false
    }

    /**
     * The return null inside the let leaves the getter, so a non-CartResponse result gives null.
     * Otherwise the value is the id of whatever discount POSPaymentUtils picks out as the promo
     * code, or null if it finds none.
     */
    override val promoCode: String?
        get() = cartLiveData.value?.first?.let {
            val cart = (it as? CartResult.CartResponse)?.cart ?: return null
            POSPaymentUtils.findPromoCodeDiscount(cart)?.id
        }

    /**
     * Reads the response it is given rather than the live state, and returns the name of the first
     * line item. It returns an empty string when the cart has no items or the response is another
     * type.
     */
    override fun getProductName(lastCart: CartResultBase): String {
        return (lastCart as? CartResult.CartResponse)?.cart?.let { it.items.firstOrNull() }?.item?.name ?: ""
    }

    /**
     * Runs only when the current cart carries a promo-code discount; otherwise it returns without
     * a request. For example, given Account to {a} and GiftCard to {g}, on a cart with a gift card
     * payment but no account payment, the map sent is Account to an empty set and GiftCard to {g}.
     */
    override fun updatePaymentMethods(
        userId: String?,
        availablePaymentMethods: Map<String, Set<PaymentMethod>>
    ) {
        val newAvailablePaymentMethods = availablePaymentMethods.toMutableMap()
        val cart = (cartLiveData.value?.first as? CartResult.CartResponse)?.cart ?: return
        val discount = POSPaymentUtils.findPromoCodeDiscount(cart) ?: return

        // Works on the copy made above, so the caller's map keeps its original sets.
        if (!hasAccountPayment()) newAvailablePaymentMethods["Account"] = mutableSetOf()

        if (!hasGiftCardPayment()) newAvailablePaymentMethods["GiftCard"] = mutableSetOf()

        siteId?.let {
            viewModel.removeDiscount(
                RemoveDiscountValues.ConnectRemoveDiscount(
                    siteId = it,
                    userId = userId,
                    discountId = discount.id,
                    paymentMethods = newAvailablePaymentMethods
                )
            )
        }
    }

    /**
     * False when there is no state or the result is not a CartResponse.
     */
    override fun hasAccountPayment(): Boolean {
        return cartLiveData.value?.first?.let {
            val cart = (it as? CartResult.CartResponse)?.cart ?: return false
            cart.payments.any { payment -> payment.paymentMethod.isAccount }
        } ?: false
    }

    /**
     * Also answers true whenever isCartFree does, even when the cart has no card payment.
     */
    fun hasCreditCardOrExchangePayment(): Boolean {
        return cartLiveData.value?.first?.let {
            val cart = (it as? CartResult.CartResponse)?.cart ?: return false
            cart.payments.any { payment ->
                payment.paymentMethod.isCreditCard || payment.paymentMethod.isExchangeCard
            } || isCartFree()
        } ?: false
    }

    /**
     * Returns the cart's hasAlternatePaymentMethod result, or false without a CartResponse.
     */
    fun isCartFree(): Boolean {
        return cartLiveData.value?.first?.let {
            val cart = (it as? CartResult.CartResponse)?.cart ?: return false
            cart.hasAlternatePaymentMethod()
        } ?: false
    }

    fun hasGiftCardPayment(): Boolean {
        return cartLiveData.value?.first?.let {
            val cart = (it as? CartResult.CartResponse)?.cart ?: return false
            cart.payments.any { payment -> payment.paymentMethod.isGiftCard }
        } ?: false
    }

    /**
     * Zero when there is no CartResponse or the cart has no total.
     */
    override fun getTotal(): BigDecimal {
        return (cartLiveData.value?.first as? CartResult.CartResponse)
            ?.cart
            ?.totals
            ?.total
            ?: BigDecimal.ZERO
    }

    /**
     * Returns the cart already held in the view model's state without a fetch. It is null when
     * that state is not a CartResponse.
     */
    override suspend fun getConnectCart(siteId: Int, userId: String?): Cart? {
        return (viewModel.cartState.value?.first as? CartResult.CartResponse)
            ?.cart
    }

    /**
     * Takes the first payment whose method is an alternate payment and returns its type. It is
     * null when the cart has none.
     */
    override fun getPaymentMethodType(): String? {
        return cartLiveData.value?.first?.let {
            val cart = (it as? CartResult.CartResponse)?.cart ?: return null
            val payments = cart.payments

            val alternatePayment = payments.firstOrNull { payment ->
                payment.paymentMethod.isAlternatePayment
            }

            alternatePayment?.paymentMethod?.type
        }
    }

    /**
     * Uses the same search as getPaymentMethodType but returns the method's name.
     */
    override val statusMessage: String?
        get() = cartLiveData.value?.first?.let {
            val cart = (it as? CartResult.CartResponse)?.cart ?: return null
            val payments = cart.payments

            val alternatePayment = payments.firstOrNull { payment ->
                payment.paymentMethod.isAlternatePayment
            }

            alternatePayment?.paymentMethod?.name
        }

    /**
     * Returns false at once when hasCreditCardOrExchangePayment is true. Otherwise it sums the
     * consumption amounts of gift card and account payments, counting a null amount as zero. For
     * example, a total of 50 with a 20 gift card and a 10 account payment sums to 30, so it
     * returns true. If the account payment is 30 instead, the sum is 50 and it returns false. A
     * null total also gives false.
     */
    fun hasUnpaidBalance(): Boolean {
        return cartLiveData.value?.first?.let {
            val cart = (it as? CartResult.CartResponse)?.cart ?: return false
            if(!hasCreditCardOrExchangePayment()){
                //collect gift card and account balances
                val paymentSum = cart.payments.filter {
                    it.paymentMethod.isGiftCard || it.paymentMethod.isAccount
                }.fold(BigDecimal.valueOf(0)) { acc, payment ->
                    acc.add(payment.consumption.amount ?: BigDecimal.ZERO)
                }
                val total = cart.totals.total
                //check if the total amount is still greater than the payment sum
                return total != null && total > paymentSum
            }
            false
        } ?: false
    }

    /**
     * Returns without touching the cache when the state is not a CartResponse.
     */
    override fun applyCreditCardPayment(posCache: POSCache) {
        val cart = viewModel.cartState.value?.first?.let {
            (it as? CartResult.CartResponse)?.cart
        } ?: return

        //gather credit card payment method
        val creditCardPaymentMethod = cart.payments?.firstOrNull {
            it.paymentMethod.isCreditCard
        }?.paymentMethod
        // The last-used contract method is looked up by the cart card payment's unique identifier,
        // among the cached payment methods and saved payments. If the cart has no credit card
        // payment or the lookup finds nothing, no card entry is applied below.
        val creditCardPayment = creditCardPaymentMethod?.uniqueIdentifier?.let {
            POSPaymentUtils.findLastUsedContractMethod(
                posCache.getPaymentMethods(),
                posCache.getSavedPayments(),
                it
            )
        }

        // The map is sized to the cart total, treating a null total as zero.
        val paymentSum = cart.totals.total ?: BigDecimal.ZERO
        val paymentMap = PaymentConsumptionMap(paymentSum)

        //apply credit card payment
        creditCardPayment?.let { paymentMap.applyPayment(it, cart.totals.total ?: BigDecimal.ZERO) }

        //apply gift card payments
        val giftCardPaymentItems = cart.payments.filter { it.paymentMethod.isGiftCard }
        // Entries are applied in a fixed order: the credit card first with the full total, then
        // each gift card, then each account payment with its consumption amount, null counting as
        // zero.
        giftCardPaymentItems.forEach {
            paymentMap.applyPayment(it.paymentMethod, it.consumption.amount ?: BigDecimal.ZERO)
        }

        //apply account payments
        val accountPaymentItems = cart.payments.filter { it.paymentMethod.isAccount }
        accountPaymentItems.forEach {
            paymentMap.applyPayment(it.paymentMethod, it.consumption.amount ?: BigDecimal.ZERO)
        }

        // Replaces the cache's consumption map as a whole, so nothing from an earlier map is
        // carried over.
        posCache.consumptionMap = paymentMap
    }
}
