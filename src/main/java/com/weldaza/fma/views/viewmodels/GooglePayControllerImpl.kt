/*
 * Bridges CheckoutViewModel to the Google Pay UI. getFlow hands out the view model's stream of
 * launcher callbacks, and onResult passes each GooglePayLauncher result back to the view model.
 */
package com.weldaza.fma.views.viewmodels

import com.weldaza.fma.feature.checkout.thirdparty.googlepay.GooglePayController
import com.stripe.android.googlepaylauncher.GooglePayLauncher
import kotlinx.coroutines.flow.Flow

class GooglePayControllerImpl internal constructor(private val viewModel: CheckoutViewModel): GooglePayController {
    // Captured once when the controller is created
    private val launcherFlow: Flow<(GooglePayLauncher) -> Unit> = viewModel.googlePayFlow

    override fun getFlow(): Flow<(GooglePayLauncher) -> Unit> = launcherFlow

    override fun onResult(result: GooglePayLauncher.Result) {
        viewModel.onGooglePayResult(result)
    }
}
