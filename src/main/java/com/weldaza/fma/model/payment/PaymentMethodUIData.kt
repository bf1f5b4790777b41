package com.weldaza.fma.model.payment

import androidx.annotation.DrawableRes

/**
 * How an alternate (third-party) payment method shows in checkout: its name, its icon (none of
 * its own: the card icon stands in) and the screen name its breadcrumbs carry.
 */
data class PaymentMethodUIData(
    val paymentType: String?,
    @DrawableRes val iconResource: Int? = null,
    val breadcrumbScreenName: String,
) {
    companion object {
        private val byType = listOf(
            "iDeal" to "iDEAL", "Klarna" to "Klarna", "Bancontact" to "Bancontact", "GooglePay" to "Google Pay",
            "Alipay" to "Alipay", "Twint" to "TWINT", "Fpx" to "FPX", "PayNow" to "PayNow", "WeChatPay" to "WeChat Pay",
        ).associate { (type, name) ->
            type.lowercase() to PaymentMethodUIData(name, breadcrumbScreenName = "${type.lowercase()}-payment")
        }

        /** The method's UI data; a type that is not an alternate method shows under its own name. */
        @JvmStatic
        fun getPaymentMethodUIData(type: String?): PaymentMethodUIData =
            byType[type?.lowercase()] ?: PaymentMethodUIData(type, breadcrumbScreenName = "payment")
    }
}
