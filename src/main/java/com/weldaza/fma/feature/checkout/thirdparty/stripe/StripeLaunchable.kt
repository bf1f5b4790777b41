package com.weldaza.fma.feature.checkout.thirdparty.stripe

import com.stripe.android.paymentsheet.PaymentSheet
import com.weldaza.fma.feature.checkout.thirdparty.ThirdPartyPaymentMethod

/** Opens Stripe's PaymentSheet for one payment. */
interface StripeLaunchable : ThirdPartyPaymentMethod {
    fun launch(paymentSheet: PaymentSheet)
}
