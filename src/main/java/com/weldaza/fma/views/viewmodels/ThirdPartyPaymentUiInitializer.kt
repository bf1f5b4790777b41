/*
 * Chooses and prepares the third-party payment UI for checkout. run() picks a factory, creates a
 * presenter, and emits a ready callback matching the presenter's launchable type on the view
 * model's corresponding flow. The three controller classes expose those flows. Whatever later
 * invokes a callback with a launcher sets readiness and launches the presenter.
 */
package com.weldaza.fma.views.viewmodels

import com.weldaza.fma.Application
import com.weldaza.fma.feature.checkout.thirdparty.StripeWebConfig
import com.weldaza.fma.feature.checkout.thirdparty.ThirdPartyPaymentMethodFactory
import com.weldaza.fma.feature.checkout.thirdparty.googlepay.GooglePayTppmFactory
import com.weldaza.fma.feature.checkout.thirdparty.stripe.StripeLaunchable
import com.weldaza.fma.feature.checkout.thirdparty.stripe.StripeTppmFactory
import com.weldaza.fma.feature.checkout.thirdparty.stripeweb.StripeWebLaunchable
import com.weldaza.fma.feature.checkout.thirdparty.stripeweb.StripeWebTppmFactory
import com.weldaza.fma.feature.checkout.thirdparty.googlepay.GooglePayLaunchable

internal class ThirdPartyPaymentUiInitializer(
    private val viewModel: CheckoutViewModel,
    private val googlePay: Boolean,
    private val config: StripeWebConfig
) {
    suspend fun run() {
        // googlePay=true selects Google Pay without consulting shouldUseStripeWeb. With
        // googlePay=false, a true shouldUseStripeWeb(config) gives StripeWebTppmFactory, and false
        // gives StripeTppmFactory.
        val tppmFactory: ThirdPartyPaymentMethodFactory<*> =
            if (googlePay) { // This one as priority
                GooglePayTppmFactory(config)
            } else if (viewModel.shouldUseStripeWeb(config)) {
                StripeWebTppmFactory(Application.getSharedInstance(), config)
            } else {
                StripeTppmFactory(Application.getSharedInstance(), config)
            }

        val tppPresenter = tppmFactory.createPresenter()

        // StripeLaunchable is checked first, so a presenter implementing several launchable types
        // goes to stripeFlow. A presenter matching none of the three types emits nothing.
        when (tppPresenter) {
            is StripeLaunchable -> {
                viewModel.stripeFlow.emit(PaymentSheetReadyCallback(viewModel, tppPresenter))
            }
            is GooglePayLaunchable -> {
                viewModel.googlePayFlow.emit(
                    GooglePayLauncherReadyCallback(
                        viewModel,
                        tppPresenter
                    )
                )
            }
            is StripeWebLaunchable -> {
                viewModel.stripeWebFlow.emit(StripeWebLauncherReadyCallback(viewModel, tppPresenter))
            }
        }
    }
}
