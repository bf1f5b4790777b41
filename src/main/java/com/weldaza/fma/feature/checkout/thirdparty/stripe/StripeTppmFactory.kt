package com.weldaza.fma.feature.checkout.thirdparty.stripe

import com.stripe.android.PaymentConfiguration
import com.stripe.android.paymentsheet.PaymentSheet
import com.weldaza.fma.Application
import com.weldaza.fma.feature.buy.PosCheckoutViewModel
import com.weldaza.fma.feature.checkout.thirdparty.StripeWebConfig
import com.weldaza.fma.feature.checkout.thirdparty.ThirdPartyPaymentMethodFactory
import com.weldaza.fma.feature.checkout.thirdparty.createStripeUIPayment
import com.weldaza.luckypunch36601.R

/** Makes the PaymentSheet launch for the cart's payment intent. */
internal class StripeTppmFactory(
    private val application: Application,
    private val config: StripeWebConfig
) : ThirdPartyPaymentMethodFactory<StripeLaunchable> {

    override suspend fun createPresenter(): StripeLaunchable {
        val metadata = createStripeUIPayment(this, config).getOrThrow().templates.firstOrNull()?.metadata.orEmpty()
        val clientSecret = metadata.firstOrNull { it.key == PosCheckoutViewModel.StripePaymentKeys.ClientSecret.key }?.value
        val publishableKey = metadata.firstOrNull { it.key == PosCheckoutViewModel.StripePaymentKeys.PublishableKey.key }?.value
        if (clientSecret == null || publishableKey == null) {
            throw ThirdPartyPaymentMethodFactory.PaymentMethodCreationException.create()
        }
        PaymentConfiguration.init(application, publishableKey)
        val configuration = PaymentSheet.Configuration(
            merchantDisplayName = application.getString(R.string.bma_app_name),
            defaultBillingDetails = PaymentSheet.BillingDetails(
                name = config.thirdPartyConfig.name,
                email = config.thirdPartyConfig.email
            ),
            allowsDelayedPaymentMethods = config.checkoutOptions(),
        )
        return object : StripeLaunchable {
            override fun launch(paymentSheet: PaymentSheet) {
                paymentSheet.presentWithPaymentIntent(clientSecret, configuration)
            }
        }
    }
}
