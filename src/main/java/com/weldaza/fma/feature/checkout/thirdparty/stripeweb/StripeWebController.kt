package com.weldaza.fma.feature.checkout.thirdparty.stripeweb

import android.content.Intent
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import kotlinx.coroutines.flow.Flow

/**
 * Supplies launch actions to, and receives activity results from, a [StripeWebLifecycleObserver].
 */
interface StripeWebController {
    /**
     * A [Flow] of functions that run within the Activity Result registry. Use this
     * to call [ActivityResultLauncher.launch]
     */
    fun observeActions(): Flow<(ActivityResultLauncher<Intent>) -> Unit>

    /**
     * Receives the result of the launched payment activity, including a cancelled result when the
     * user backs out.
     */
    fun handleResult(result: ActivityResult)
}
