/*
 * Holds prepared Stripe payment data and, when launch is called, starts the Stripe web view
 * activity through the given result launcher. The outcome goes back to whoever registered that
 * launcher.
 */
package com.weldaza.fma.feature.checkout.thirdparty.stripeweb

import android.content.Context
import android.content.Intent
import androidx.activity.result.ActivityResultLauncher
import com.weldaza.fma.views.stripe.StripePaymentData
import com.weldaza.fma.views.stripe.StripeWebViewActivity

/**
 * Launches the [StripeWebViewActivity] to handle StripeWeb payments.
 */
internal class StripeWebViewLauncher(
    private val context: Context,
    private val stripePaymentData: StripePaymentData
) : StripeWebLaunchable {

    override fun launch(activityResultLauncher: ActivityResultLauncher<Intent>) {
        with(stripePaymentData) {
            activityResultLauncher.launch(
                StripeWebViewActivity.createIntent(context, stripePaymentData)
            )
        }
    }
}
