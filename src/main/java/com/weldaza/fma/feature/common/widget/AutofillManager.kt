package com.weldaza.fma.feature.common.widget

import android.content.Context
import android.view.View
import android.view.autofill.AutofillManager
import androidx.core.content.ContextCompat
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow

/**
 * Returns a [Flow] that will emit a [Pair] of an auto-fill event type and the [View]
 * associated with the event.
 *
 * @param context The [Context] used to obtain the [AutofillManager].
 * @return A [Flow] of [Pair] that represents the auto-fill event.
 */
fun autoFillEventFlow(context: Context): Flow<Pair<Int, View>> = callbackFlow {
    // Null when the service is unavailable; every later call is then skipped and the flow emits
    // nothing.
    val autoFillManager = ContextCompat.getSystemService(context, AutofillManager::class.java)
    val autoFillCallback = AutofillCallback(this)

    autoFillManager?.registerCallback(autoFillCallback)

    // Keeps the flow open until the collector cancels, then unregisters so the callback does not
    // outlive collection.
    awaitClose { autoFillManager?.unregisterCallback(autoFillCallback) }
}
