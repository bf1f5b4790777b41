/*
 * Runs once a Stripe PaymentSheet is available. It sets the view model's third-party ready flag,
 * then launches the presenter with that sheet.
 */
package com.weldaza.fma.views.viewmodels

import com.weldaza.fma.feature.checkout.thirdparty.ThirdPartyPaymentMethod
import com.weldaza.fma.feature.checkout.thirdparty.stripe.StripeLaunchable
import com.stripe.android.paymentsheet.PaymentSheet

internal class PaymentSheetReadyCallback(
    private val viewModel: CheckoutViewModel,
    private val tppPresenter: ThirdPartyPaymentMethod
) : (PaymentSheet) -> Unit {
    override fun invoke(stripePaymentSheet: PaymentSheet) {
        onPaymentSheetReady(stripePaymentSheet)
    }

    private fun onPaymentSheetReady(stripePaymentSheet: PaymentSheet) {
        // Readiness is set before launch. The cast fails for any presenter that is not a
        // StripeLaunchable.
        viewModel.setThirdPartyReady(true)
        (tppPresenter as StripeLaunchable).launch(stripePaymentSheet)
    }
}
