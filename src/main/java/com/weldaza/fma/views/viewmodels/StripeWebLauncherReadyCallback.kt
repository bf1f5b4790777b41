/*
 * Runs once an ActivityResultLauncher for the Stripe web flow is available. It sets third-party
 * readiness on the view model, then launches the presenter with that launcher.
 */
package com.weldaza.fma.views.viewmodels

import android.content.Intent
import androidx.activity.result.ActivityResultLauncher
import com.weldaza.fma.feature.checkout.thirdparty.ThirdPartyPaymentMethod
import com.weldaza.fma.feature.checkout.thirdparty.stripeweb.StripeWebLaunchable

internal class StripeWebLauncherReadyCallback(
    private val viewModel: CheckoutViewModel,
    private val tppPresenter: ThirdPartyPaymentMethod
) : (ActivityResultLauncher<Intent>) -> Unit {
    override fun invoke(resultLauncher: ActivityResultLauncher<Intent>) {
        onStripeWebLauncherReady(resultLauncher)
    }

    private fun onStripeWebLauncherReady(resultLauncher: ActivityResultLauncher<Intent>) {
        // Readiness is set before launch. The cast throws unless the presenter implements
        // StripeWebLaunchable, which ThirdPartyPaymentUiInitializer checks before building this
        // callback.
        viewModel.setThirdPartyReady(true)
        (tppPresenter as StripeWebLaunchable).launch(resultLauncher)
    }
}
