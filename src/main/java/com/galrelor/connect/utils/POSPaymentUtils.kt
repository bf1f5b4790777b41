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
        uniqueIdentifier: String,
    ): PaymentMethod? = (paymentMethods.orEmpty() + savedPayments.orEmpty())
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
            val left = java.util.concurrent.atomic.AtomicInteger(payments.size)
            if (payments.isEmpty()) callback?.onTaskComplete(true)
            payments.forEach { (method, amount) ->
                PaymentIntentApi.addPaymentMethod(siteId, userId, method, amount, { if (left.decrementAndGet() == 0 && !failed.get()) callback?.onTaskComplete(true) }, fail)
            }
        }
        val existing = java.util.concurrent.atomic.AtomicInteger(cart.payments.size)
        if (cart.payments.isEmpty()) addAll()
        cart.payments.forEach { item ->
            PaymentIntentApi.deletePaymentItem(siteId, userId, item.id, { if (existing.decrementAndGet() == 0 && !failed.get()) addAll() }, fail)
        }
    }
}
