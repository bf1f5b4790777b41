package com.weldaza.fma.feature.checkout.thirdparty.stripeweb

import android.content.Intent
import androidx.activity.result.ActivityResultLauncher
import com.weldaza.fma.feature.checkout.thirdparty.ThirdPartyPaymentMethod

/**
 * Interface that abstracts the launching of the Stripe web payment UI.
 */
interface StripeWebLaunchable : ThirdPartyPaymentMethod {
    /**
     * Launches the payment UI with the [activityResultLauncher].
     */
    fun launch(activityResultLauncher: ActivityResultLauncher<Intent>)
}
