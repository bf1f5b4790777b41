package com.weldaza.fma.feature.checkout.thirdparty.googlepay

import com.stripe.android.googlepaylauncher.GooglePayLauncher
import com.weldaza.fma.feature.checkout.thirdparty.ThirdPartyPaymentMethod

/** Opens Google Pay for one payment. */
interface GooglePayLaunchable : ThirdPartyPaymentMethod {
    fun launch(googlePayLauncher: GooglePayLauncher)
}
