package com.weldaza.fma.feature.checkout.thirdparty

import android.content.Intent
import com.weldaza.fma.Application

/**
 * A payment by a third party (Stripe PaymentSheet, Google Pay or a Stripe web method such as
 * WeChat Pay or PayNow) for the cart of a site and user: paymentToken names the alternate payment
 * method on the cart, paymentItems what is paid for.
 */
data class StripeWebConfig(
    val siteId: Int,
    val userId: String,
    val isOwnSelectionThirdParty: Boolean,
    val paymentToken: String,
    val paymentItems: String,
    val thirdPartyConfig: ThirdPartyConfig,
) {
    /** Opens the web payment page (StripeWebViewActivity) for this payment. */
    fun createWebIntent(): Intent {
        val context = Application.getSharedInstance()
        return Intent().setClassName(context, "com.weldaza.fma.views.stripe.StripeWebViewActivity")
            .putExtra("extra_site_id", siteId)
            .putExtra("extra_user_id", userId)
            .putExtra("extra_payment_method", paymentToken)
            .putExtra("extra_payment_items", paymentItems)
            .putExtra("extra_name", thirdPartyConfig.name)
            .putExtra("extra_email", thirdPartyConfig.email)
    }
}
