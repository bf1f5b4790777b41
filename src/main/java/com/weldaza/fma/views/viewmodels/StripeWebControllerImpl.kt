/*
 * Bridges CheckoutViewModel to the Stripe web flow. observeActions exposes the view model's stream
 * of callbacks that take an intent ActivityResultLauncher, and handleResult passes each returned
 * ActivityResult to the view model.
 */
package com.weldaza.fma.views.viewmodels

import android.content.Intent
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import com.weldaza.fma.feature.checkout.thirdparty.stripeweb.StripeWebController
import kotlinx.coroutines.flow.Flow

class StripeWebControllerImpl internal constructor(private val viewModel: CheckoutViewModel): StripeWebController {
    // Captured once when the controller is created
    private val launcherFlow: Flow<(ActivityResultLauncher<Intent>) -> Unit> = viewModel.stripeWebFlow

    override fun observeActions(): Flow<(ActivityResultLauncher<Intent>) -> Unit> = launcherFlow

    override fun handleResult(result: ActivityResult) {
        viewModel.onStripeWebResult(result)
    }
}
