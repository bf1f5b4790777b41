/*
 * Top-level helpers that read a Cart and the POSCache to find payment methods, detect alternate
 * payments and total service fees. Flag checks decide which alternate methods the app offers. The
 * Cart extensions only read state, while the flag functions read DevelopmentFlags or
 * PaymentFeatureFlags at call time.
 */
package norsator

import com.weldaza.fma.core.flags.DevelopmentFlags
import com.weldaza.fma.feature.buy.PaymentFeatureFlags
import com.weldaza.fma.util.POSCache
import com.google.gson.Gson
import com.galrelor.android.api.sales.model.payments.CartPaymentItem
import com.galrelor.android.api.sales.model.payments.PaymentMethod
import com.galrelor.android.api.sales.model.pos.cart.Cart
import java.math.BigDecimal

// -------------------------------------------------------------------------------------------
// Cart payment and fee utilities
// -------------------------------------------------------------------------------------------

fun getPaymentMethodByType(paymentType: String, posCache: POSCache): PaymentMethod? =
    posCache.allPaymentMethods.find {
        // Case-insensitive, and the first match wins if several methods share a type.
        it.type.equals(paymentType, ignoreCase = true)
    }

/**
 * Unlike getPaymentMethodByType this compare is case-sensitive, and it returns null rather than an
 * empty list when there is no payment list.
 */
fun Cart.getPaymentsByMethod(paymentTypeName: String): List<CartPaymentItem>? =
    payments?.filter { it.paymentMethod.type == paymentTypeName }

/**
 * Null items are skipped, and the first card or alternate method in payment order is returned.
 */
fun Cart.getCreditOrAlternateMethod(): PaymentMethod? =
    payments
        ?.mapNotNull { it?.paymentMethod }
        ?.find { it.isCreditCard || it.isAlternatePayment }

/**
 * Builds a JSON object of description to amount, so a fee "Booking" of 2.50 gives {"Booking":2.5}.
 * Null descriptions become "", and a later fee with the same description overwrites an earlier
 * one.
 */
fun Cart.serviceFeesToJsonString(): String {
    val fees = mutableMapOf<String?, Double?>()
    serviceFees?.forEach {
        fees[it.description ?: ""] = (it.amount ?: BigDecimal.ZERO).toDouble()
    }
    return Gson().toJson(fees)
}

/**
 * A cart with no alternate payment item still counts if any package's contract method is
 * alternate.
 */
fun Cart.hasAlternatePaymentMethod(): Boolean {
    if (this.payments.any { it.paymentMethod.isAlternatePayment }) {
        return true
    }

    packages?.let { aPackages ->
        for (cartPackage in aPackages) {
            cartPackage.contractPaymentMethod?.let { contractPaymentMethod ->
                if (contractPaymentMethod.isAlternatePayment) {
                    return true
                }
            }
        }
    }
    return false
}

/**
 * Whether the cart has a WeChat Pay or PayNow payment.
 * @return Return true if cart has alternate payment and any payment is WeChat Pay or PayNow payment method.
 */
fun Cart.isWeChatPayOrPayNowPayment(): Boolean =
    hasAlternatePaymentMethod() && payments.any { it.paymentMethod.isWeChatPAY || it.paymentMethod.isPayNow }

/**
 * True if any one switch is on; the first switch comes from the caller rather than
 * DevelopmentFlags.
 */
fun isAlternatePaymentAvailable(isIdealPaymentEnabled: Boolean): Boolean {
    return (isIdealPaymentEnabled
            || DevelopmentFlags.KLARNA.isEnabled
            || DevelopmentFlags.BANCONTACT.isEnabled
            || DevelopmentFlags.GOOGLEPAY.isEnabled
            || DevelopmentFlags.ALIPAY.isEnabled
            || DevelopmentFlags.TWINT.isEnabled
            || DevelopmentFlags.FPX.isEnabled)
}

fun isContractPaymentEnabled(): Boolean {
    return (DevelopmentFlags.IDEAL_CONTRACTS.isEnabled
            || DevelopmentFlags.BANCONTACT_CONTRACTS.isEnabled
            || DevelopmentFlags.GOOGLEPAY_CONTRACTS.isEnabled)
}

/**
 * Same as isAlternatePaymentAvailable minus the GOOGLEPAY flag. isPaymentSheetEnabled uses it, so
 * with only that flag on the sheet stays off.
 */
fun isAlternatePaymentAvailableNoGooglePay(isIdealPaymentEnabled: Boolean): Boolean {
    return (isIdealPaymentEnabled
            || DevelopmentFlags.KLARNA.isEnabled
            || DevelopmentFlags.BANCONTACT.isEnabled
            || DevelopmentFlags.ALIPAY.isEnabled
            || DevelopmentFlags.TWINT.isEnabled
            || DevelopmentFlags.FPX.isEnabled)
}

/**
 * A null fee list gives zero and null amounts count as zero, so fees 1.50, null and 2.00 sum to
 * 3.50.
 */
fun Cart.totalServiceFees(): BigDecimal {
    return (serviceFees ?: return BigDecimal.ZERO).sumOf { it.amount ?: BigDecimal.ZERO }
}

/** PayNow and WeChat Pay are paid on Stripe's web page. */
fun isWebPayEnabled(flags: PaymentFeatureFlags): Boolean = flags.isPayNowEnabled || flags.isWeChatPayEnabled

/** The methods Stripe's PaymentSheet takes (all third-party methods but Google Pay and the web ones). */
fun isPaymentSheetEnabled(flags: PaymentFeatureFlags): Boolean = isAlternatePaymentAvailableNoGooglePay(flags.isIdealEnabled)
