/*
 * Builds a Stripe web payment launcher. createPresenter gets a StripeUIPayment through
 * createStripeUIPayment and takes the client secret, publishable key and payment intent id from
 * the first template's metadata. It pairs these with the checkout details and options from the
 * config to form the data StripeWebViewLauncher needs to open the payment screen. Any failure
 * along this chain is thrown to the caller.
 */
package com.weldaza.fma.feature.checkout.thirdparty.stripeweb

import com.weldaza.fma.Application
import com.weldaza.fma.feature.buy.PosCheckoutViewModel
import com.weldaza.fma.feature.checkout.thirdparty.StripeWebConfig
import com.weldaza.fma.feature.checkout.thirdparty.ThirdPartyPaymentMethodFactory
import com.weldaza.fma.feature.checkout.thirdparty.createStripeUIPayment
import com.weldaza.fma.model.payment.StripeConfiguration
import com.weldaza.fma.views.stripe.StripePaymentData
import com.galrelor.android.api.sales.model.pos.cart.StripeUIPayment

internal class StripeWebTppmFactory(
    private val application: Application,
    private val config: StripeWebConfig
) : ThirdPartyPaymentMethodFactory<StripeWebLaunchable> {

    private fun createLauncher(stripeUIPayment: StripeUIPayment): StripeWebViewLauncher {
        val configuration = extractWebPayConfiguration(stripeUIPayment)
        val stripePaymentData =
            StripePaymentData(
                configuration.clientSecret,
                configuration.publishableKey,
                configuration.paymentIntentId,
                config.checkoutDetails(),
                config.checkoutOptions()
            )
        return StripeWebViewLauncher(application, stripePaymentData)
    }

    private fun extractWebPayConfiguration(stripe: StripeUIPayment): StripeConfiguration.WebPayConfiguration {
        // Only the first template is read, and first() throws NoSuchElementException when
        // templates is empty. For each key the first matching metadata entry wins, so any later
        // duplicate is ignored.
        val clientSecret =
            stripe.templates.first().metadata.firstOrNull { it.key == PosCheckoutViewModel.StripePaymentKeys.ClientSecret.key }?.value
        val publishableKey =
            stripe.templates.first().metadata.firstOrNull { it.key == PosCheckoutViewModel.StripePaymentKeys.PublishableKey.key }?.value
        val paymentIntentId =
            stripe.templates.first().metadata.firstOrNull { it.key == PosCheckoutViewModel.StripePaymentKeys.PaymentIntentId.key }?.value

        // If any one of the three keys is missing, creation fails as a whole rather than building
        // a partial configuration.
        if (clientSecret == null || publishableKey == null || paymentIntentId == null) {
            throw ThirdPartyPaymentMethodFactory.PaymentMethodCreationException.create()
        }

        return StripeConfiguration.WebPayConfiguration(
            clientSecret,
            publishableKey,
            paymentIntentId
        )
    }

    override suspend fun createPresenter(): StripeWebLaunchable {
        // getOrThrow rethrows the failure held in the Result, so this suspend call throws instead
        // of returning a failed result.
        val stripeUIPayment = createStripeUIPayment(this, config).getOrThrow()
        val stripeWebViewLauncher = createLauncher(stripeUIPayment)
        return stripeWebViewLauncher
    }
}
