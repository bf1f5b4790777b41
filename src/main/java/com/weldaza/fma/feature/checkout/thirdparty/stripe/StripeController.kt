package com.weldaza.fma.feature.checkout.thirdparty.stripe

import com.stripe.android.paymentsheet.PaymentSheet
import com.stripe.android.paymentsheet.PaymentSheetResult
import kotlinx.coroutines.flow.Flow

/**
 * Supplies launch actions to, and receives sheet results from, a [StripeLifecycleObserver].
 */
interface StripeController {
    /** Functions to run with the activity's [PaymentSheet]. */
    fun getFlow(): Flow<(PaymentSheet) -> Unit>

    fun onResult(result: PaymentSheetResult)
}
