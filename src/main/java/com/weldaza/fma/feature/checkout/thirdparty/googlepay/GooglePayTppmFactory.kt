package com.weldaza.fma.feature.checkout.thirdparty.googlepay

import com.stripe.android.googlepaylauncher.GooglePayLauncher
import com.weldaza.fma.feature.buy.PosCheckoutViewModel
import com.weldaza.fma.feature.checkout.thirdparty.StripeWebConfig
import com.weldaza.fma.feature.checkout.thirdparty.ThirdPartyPaymentMethodFactory
import com.weldaza.fma.feature.checkout.thirdparty.createStripeUIPayment

/** Makes the Google Pay launch for the cart's payment intent. */
internal class GooglePayTppmFactory(
    private val config: StripeWebConfig
) : ThirdPartyPaymentMethodFactory<GooglePayLaunchable> {

    override suspend fun createPresenter(): GooglePayLaunchable {
        val stripeUIPayment = createStripeUIPayment(this, config).getOrThrow()
        val clientSecret = stripeUIPayment.templates.firstOrNull()?.metadata
            ?.firstOrNull { it.key == PosCheckoutViewModel.StripePaymentKeys.ClientSecret.key }?.value
            ?: throw ThirdPartyPaymentMethodFactory.PaymentMethodCreationException.create()
        return object : GooglePayLaunchable {
            override fun launch(googlePayLauncher: GooglePayLauncher) {
                googlePayLauncher.presentForPaymentIntent(clientSecret)
            }
        }
    }
}
