package com.galrelor.connect.utils

import android.content.Context
import com.android.volley.Response
import com.android.volley.VolleyError
import com.galrelor.android.api.sales.model.payments.CartPaymentItem
import com.galrelor.android.api.sales.model.payments.PaymentConfiguration
import com.galrelor.android.api.sales.model.payments.PaymentMethod
import com.galrelor.android.api.sales.model.pos.cart.Cart
import com.galrelor.android.api.sales.model.pos.cart.CartDiscountItem
import com.galrelor.android.api.sales.model.pos.catalog.CatalogItem
import metadata.ItemMetadataHelper
import com.google.gson.JsonParser
import com.weldaza.luckypunch36601.R
import java.math.BigDecimal
import java.text.NumberFormat
import java.util.Calendar
import java.util.Locale
import norsator.hasAlternatePaymentMethod
import payments.PaymentIntentApi
import com.weldaza.fma.feature.familyaccounts.domain.interactor.FamilyAccountInteractor

/**
 * Rules for paying a POS cart: which of the client's payment methods can be used, in what order
 * they are charged, how the cart's discounts and totals read, and how payment errors show.
 */
object POSPaymentUtils {
    const val PAYMENT_METHOD_VALID = 0
    const val PAYMENT_METHOD_EXPIRED = 1
    const val PAYMENT_METHOD_NOT_IN_CONSUMER_MODE = 2

    /** The order payment methods are charged in: balances first, cards cover what is left. */
    object Comparison {
        @JvmField
        val PRIORITY: Comparator<PaymentMethod> = compareBy { method ->
            when {
                method.isGiftCard -> 0
                method.isAccount -> 1
                method.isCreditCard || method.isExchangeCard -> 2
                else -> 3
            }
        }
    }

    /** What tapping checkout leads to: checking out, or what must come first. */
    const val STEP_CHECKOUT = 0
    const val STEP_PAYMENT_ERROR = 1
    const val STEP_CARD_REQUIRED = 4
    const val STEP_CONTRACT_CARD_REQUIRED = 6
    const val STEP_THIRD_PARTY_PAYMENT = 7

    /**
     * A payment on the cart that cannot pay comes first, then a contract with no method for its
     * later payments, then a third-party method (paid outside before checkout), then a total the
     * payments do not cover.
     */
    @JvmStatic
    fun getCheckoutStep(cart: Cart): Int = when {
        cart.payments.any { validatePaymentMethod(null, it.paymentMethod) != PAYMENT_METHOD_VALID } -> STEP_PAYMENT_ERROR
        isContractPurchase(cart) && cart.packages.any { it.contractPaymentMethod == null } -> STEP_CONTRACT_CARD_REQUIRED
        cart.hasAlternatePaymentMethod() -> STEP_THIRD_PARTY_PAYMENT
        !cart.hasSufficientPayment() -> STEP_CARD_REQUIRED
        else -> STEP_CHECKOUT
    }

    /** The message for the first method in the map that cannot pay. */
    @JvmStatic
    fun getPaymentErrorMessage(context: Context, consumptionMap: com.weldaza.fma.util.PaymentConsumptionMap?): String =
        when (consumptionMap?.paymentMethods.orEmpty().map { validatePaymentMethod(null, it) }.firstOrNull { it != PAYMENT_METHOD_VALID }) {
            PAYMENT_METHOD_EXPIRED -> context.getString(R.string.error_card_expired)
            PAYMENT_METHOD_NOT_IN_CONSUMER_MODE -> context.getString(R.string.error_not_consumer_mode_gift_card_message)
            else -> context.getString(R.string.generic_error_message)
        }

    /** A cart that buys a contract (a package with a contract template). */
    @JvmStatic
    fun isContractPurchase(cart: Cart?): Boolean = cart?.packages.orEmpty().any { it.catalogPackage?.isContract == true }

    /**
     * False for a cart that is free but still charges its payments: those are to be taken off
     * before checkout. Any other cart is paid (or checked out free) through the checkout button.
     */
    @JvmStatic
    fun requiresPayment(cart: Cart): Boolean =
        (cart.cartTotal?.signum() ?: 0) > 0 || cart.payments.none { (it.consumption.amount?.signum() ?: 0) > 0 }

    @JvmStatic
    fun findAccountCredit(paymentMethods: Collection<PaymentMethod>?): PaymentMethod? = paymentMethods?.firstOrNull { it.isAccount }

    @JvmStatic
    fun findGiftCards(paymentMethods: Collection<PaymentMethod>?): List<PaymentMethod> = paymentMethods.orEmpty().filter { it.isGiftCard }

    /** The balances of the methods of one type added up. */
    @JvmStatic
    fun getTotalBalance(paymentMethods: Collection<PaymentMethod>?, paymentType: String): BigDecimal =
        filterByType(paymentMethods.orEmpty(), paymentType).fold(BigDecimal.ZERO) { sum, method -> sum.add(method.balance ?: BigDecimal.ZERO) }

    /** Puts the client's account credit on the map, as far as its balance and the total go. */
    @JvmStatic
    fun applyAccountCredit(paymentMethods: Collection<PaymentMethod>?, consumptionMap: com.weldaza.fma.util.PaymentConsumptionMap) {
        findAccountCredit(paymentMethods)?.let(consumptionMap::applyRemainingTotal)
    }

    /** Puts each of the client's gift cards on the map, as far as its balance and the total go. */
    @JvmStatic
    fun applyGiftCards(paymentMethods: Collection<PaymentMethod>?, consumptionMap: com.weldaza.fma.util.PaymentConsumptionMap) {
        findGiftCards(paymentMethods).forEach(consumptionMap::applyRemainingTotal)
    }

    @JvmStatic
    @Suppress("UNUSED_PARAMETER")
    fun getTodaysTotalMessage(cart: Cart?): Int = R.string.total_dialog_message

    @JvmStatic
    fun getCurrencyFormatter(): NumberFormat = NumberFormat.getCurrencyInstance(Locale.getDefault())

    @JvmStatic
    fun getCurrencyFormat(): NumberFormat = getCurrencyFormatter()

    /** A contract's start date can be picked when it has an autopay item, whose payments it starts. */
    @JvmStatic
    fun canChangeStartDate(items: List<CatalogItem>?): Boolean = items.orEmpty().any(ItemMetadataHelper::isAutoPayItem)

    /** Loads the payment methods the site accepts from the signed-in client. */
    @JvmStatic
    fun getPaymentConfiguration(
        siteId: Int,
        successListener: Response.Listener<PaymentConfiguration>,
        failureListener: Response.ErrorListener,
    ) = PaymentIntentApi.getPaymentConfiguration(siteId, successListener, failureListener)

    /**
     * PAYMENT_METHOD_VALID when the method can pay: a card not past its expiry, a gift card bought
     * where the app may use it.
     */
    @JvmStatic
    fun validatePaymentMethod(configuration: PaymentConfiguration?, paymentMethod: PaymentMethod): Int {
        if (paymentMethod.isCreditCard && isExpired(paymentMethod)) return PAYMENT_METHOD_EXPIRED
        if (!isAvailableInConsumerMode(paymentMethod)) return PAYMENT_METHOD_NOT_IN_CONSUMER_MODE
        return PAYMENT_METHOD_VALID
    }

    private fun isExpired(paymentMethod: PaymentMethod): Boolean {
        val month = paymentMethod.expirationMonth?.toIntOrNull() ?: return false
        val year = paymentMethod.expirationYear?.toIntOrNull()?.let { if (it < 100) it + 2000 else it } ?: return false
        val now = Calendar.getInstance()
        val thisYear = now.get(Calendar.YEAR)
        return year < thisYear || (year == thisYear && month < now.get(Calendar.MONTH) + 1)
    }

    /** A gift card sold at the front desk only cannot pay in the app; other methods always can. */
    @JvmStatic
    fun isAvailableInConsumerMode(paymentMethod: PaymentMethod): Boolean =
        !paymentMethod.isGiftCard || paymentMethod.purchasedInConsumerMode != false

    @JvmStatic
    fun isZeroTotal(cart: Cart?): Boolean = cart?.cartTotal?.signum() == 0

    @JvmStatic
    fun isPackage(cart: Cart): Boolean = cart.packages.isNotEmpty()

    @JvmStatic
    fun getDiscountItem(cart: Cart): CartDiscountItem? = cart.discounts?.firstOrNull()

    /** The discount a promo code put on the cart. */
    @JvmStatic
    fun findPromoCodeDiscount(cart: Cart): CartDiscountItem? =
        cart.discounts?.firstOrNull { it.catalogDiscountItem?.properties?.containsKey("PromoCode") == true }

    /** Among the client's methods (listed and saved), the one with this unique identifier. */
    @JvmStatic
    fun findLastUsedContractMethod(
        paymentMethods: Collection<PaymentMethod>?,
        savedPayments: Collection<PaymentMethod>?,
        uniqueIdentifier: String?,
    ): PaymentMethod? = if (uniqueIdentifier == null) null else (paymentMethods.orEmpty() + savedPayments.orEmpty())
        .firstOrNull { it.uniqueIdentifier == uniqueIdentifier }

    /** The requested method that stands for the method of a payment already on the cart. */
    @JvmStatic
    fun findMatchingPaymentMethod(
        paymentMethods: Map<PaymentMethod, BigDecimal>,
        cartPaymentItem: CartPaymentItem,
    ): PaymentMethod? = paymentMethods.keys.firstOrNull {
        it.uniqueIdentifier == cartPaymentItem.paymentMethod.uniqueIdentifier
    }

    /** A payment left with nothing to charge comes off the cart. */
    @JvmStatic
    fun shouldRemovePayment(cartPaymentItem: CartPaymentItem): Boolean =
        cartPaymentItem.consumption.amount?.let { it.signum() <= 0 } ?: false

    /** The methods of one type (matched as written). */
    @JvmStatic
    fun filterByType(paymentMethods: Collection<PaymentMethod>, paymentType: String): List<PaymentMethod> =
        paymentMethods.filter { it.type == paymentType }

    /**
     * What the methods of a type are to be charged (all methods when type is null); with exclude,
     * what the methods of every other type are to be charged.
     */
    @JvmStatic
    fun getAmountByType(consumption: Map<PaymentMethod, BigDecimal?>, paymentType: String?, exclude: Boolean): BigDecimal =
        consumption.filterKeys { paymentType == null || (it.type == paymentType) != exclude }
            .values.fold(BigDecimal.ZERO) { sum, amount -> sum.add(amount ?: BigDecimal.ZERO) }

    @JvmStatic
    fun getCardType(paymentMethod: PaymentMethod): String? = paymentMethod.cardType

    @JvmStatic
    @Suppress("UNUSED_PARAMETER")
    fun getCardIcon(cardType: String?, context: Context): Int = when (cardType) {
        "Visa" -> R.drawable.cc_visa_sm
        "MasterCard" -> R.drawable.cc_mc_sm
        "AmericanExpress" -> R.drawable.cc_amex_sm
        "Discover" -> R.drawable.cc_disc_sm
        else -> R.drawable.stripe_ic_cc_unknown
    }

    /** The message for a refused promo code, read from the error's code; null when it has none. */
    @JvmStatic
    fun getErrorMessageRes(exception: Exception): Int? {
        val body = (exception as? VolleyError)?.networkResponse?.data ?: return null
        val code = try {
            JsonParser.parseString(String(body, Charsets.UTF_8)).asJsonObject.get("code")?.asString
        } catch (e: Exception) {
            null
        }
        return when (code) {
            "InvalidPromoCode" -> R.string.error_promo_code_invalid
            "ExpiredPromoCode" -> R.string.error_promo_code_expired
            else -> null
        }
    }

    /** The drawable with this id, for the context's theme. */
    @JvmStatic
    fun getDrawable(@androidx.annotation.DrawableRes resId: Int, context: Context): android.graphics.drawable.Drawable? =
        androidx.appcompat.content.res.AppCompatResources.getDrawable(context, resId)

    /** The contract package in the cart, or null. */
    @JvmStatic
    fun getCartPackage(cart: Cart): com.galrelor.android.api.sales.model.pos.packages.CartPackage? = cart.packages.firstOrNull()

    /**
     * Replaces the cart's payments with [payments] (each method with its amount; a null amount pays
     * what is left). Calls back once: true when all are placed, false at the first failure.
     */
    @JvmStatic
    fun applyPayments(cart: Cart, payments: Map<PaymentMethod, BigDecimal?>, siteId: Int, callback: com.galrelor.android.util.TaskCallback<Boolean>?) {
        val userId = org.koin.java.KoinJavaComponent.get<FamilyAccountInteractor>(FamilyAccountInteractor::class.java).getAccountId()
        val failed = java.util.concurrent.atomic.AtomicBoolean(false)
        val fail = Response.ErrorListener { if (failed.compareAndSet(false, true)) callback?.onTaskComplete(false) }
        fun addAll() {
            val ordered = payments.entries.sortedBy { it.value == null }
            fun addFrom(i: Int) {
                if (i == ordered.size) { if (!failed.get()) callback?.onTaskComplete(true); return }
                val (method, amount) = ordered[i]
                PaymentIntentApi.addPaymentMethod(siteId, userId, method, amount, { addFrom(i + 1) }, fail)
            }
            addFrom(0)
        }
        val existing = java.util.concurrent.atomic.AtomicInteger(cart.payments.size)
        if (cart.payments.isEmpty()) addAll()
        cart.payments.forEach { item ->
            PaymentIntentApi.deletePaymentItem(siteId, userId, item.id, { if (existing.decrementAndGet() == 0 && !failed.get()) addAll() }, fail)
        }
    }
}
