/*
 * Runs once a GooglePayLauncher is available. It marks third-party payment ready on the view
 * model, then launches the presenter with that launcher.
 */
package com.weldaza.fma.views.viewmodels

import com.weldaza.fma.feature.checkout.thirdparty.ThirdPartyPaymentMethod
import com.weldaza.fma.feature.checkout.thirdparty.googlepay.GooglePayLaunchable
import com.stripe.android.googlepaylauncher.GooglePayLauncher

internal class GooglePayLauncherReadyCallback(
    private val viewModel: CheckoutViewModel,
    private val tppPresenter: ThirdPartyPaymentMethod
) : (GooglePayLauncher) -> Unit {
    override fun invoke(googlePayLauncher: GooglePayLauncher) {
        onGooglePayLauncherReady(googlePayLauncher)
    }

    private fun onGooglePayLauncherReady(googlePayLauncher: GooglePayLauncher) {
        // Readiness is flagged before launch. The cast throws ClassCastException unless the
        // presenter implements GooglePayLaunchable. ThirdPartyPaymentUiInitializer builds this
        // callback only for such presenters.
        viewModel.setThirdPartyReady(true)
        (tppPresenter as GooglePayLaunchable).launch(googlePayLauncher)
    }
}
