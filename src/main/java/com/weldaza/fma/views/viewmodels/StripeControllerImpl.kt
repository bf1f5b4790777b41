/*
 * Bridges CheckoutViewModel to the Stripe payment sheet UI. getFlow hands out the view model's
 * stream of sheet callbacks, and onResult passes each PaymentSheetResult back to the view model.
 */
package com.weldaza.fma.views.viewmodels

import com.weldaza.fma.feature.checkout.thirdparty.stripe.StripeController
import com.stripe.android.paymentsheet.PaymentSheet
import com.stripe.android.paymentsheet.PaymentSheetResult
import kotlinx.coroutines.flow.Flow

class StripeControllerImpl internal constructor(private val viewModel: CheckoutViewModel): StripeController {
    // Captured once when the controller is created
    private val paymentSheetFlow: Flow<(PaymentSheet) -> Unit> = viewModel.stripeFlow

    override fun getFlow(): Flow<(PaymentSheet) -> Unit> = paymentSheetFlow

    override fun onResult(result: PaymentSheetResult) {
        viewModel.onStripeResult(result)
    }
}
