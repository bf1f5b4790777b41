package com.weldaza.fma.model.payment

import com.stripe.android.paymentsheet.PaymentSheet

/**
 * What a third-party payment needs once the site has handed out the Stripe payment key: the
 * PaymentSheet (client secret and sheet configuration), Google Pay (client secret) or a web
 * payment such as WeChat Pay or PayNow (client secret, publishable key and payment intent id).
 */
sealed class StripeConfiguration {
    data class StripeGatewayConfiguration(
        val stripeGatewayClientSecret: String,
        val stripeConfiguration: PaymentSheet.Configuration,
    ) : StripeConfiguration()

    data class GooglePayConfiguration(val googlePayClientSecret: String) : StripeConfiguration()

    data class WebPayConfiguration(
        val clientSecret: String,
        val publishableKey: String,
        val paymentIntentId: String,
    ) : StripeConfiguration()
}
