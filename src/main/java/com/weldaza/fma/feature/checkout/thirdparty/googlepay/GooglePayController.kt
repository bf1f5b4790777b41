package com.weldaza.fma.feature.checkout.thirdparty.googlepay

import com.stripe.android.googlepaylauncher.GooglePayLauncher
import kotlinx.coroutines.flow.Flow

/**
 * Supplies launch actions to, and receives Google Pay results from, a [GooglePayLifecycleObserver].
 */
interface GooglePayController {
    /** Functions to run with the activity's [GooglePayLauncher]. */
    fun getFlow(): Flow<(GooglePayLauncher) -> Unit>

    fun onResult(result: GooglePayLauncher.Result)
}
