/*
 * Forwards each auto-fill event, as an event-type and view pair, into the coroutine producer
 * channel of the flow that registers this callback.
 */
package com.weldaza.fma.feature.common.widget

import android.view.View
import android.view.autofill.AutofillManager
import kotlinx.coroutines.channels.ProducerScope
import logging.AppLogger

internal class AutofillCallback(
    private val scope: ProducerScope<Pair<Int, View>>
) : AutofillManager.AutofillCallback() {

    /**
     * Called after the auto-fill event occurred.
     */
    override fun onAutofillEvent(view: View, event: Int) {
        super.onAutofillEvent(view, event)
        try {
            // trySend never suspends, so the framework's callback thread is not held up waiting
            // for a receiver.
            scope.trySend(
                event to view
            )
        } catch (t: Throwable) {
            AppLogger.e(t, "Error sending auto-fill event. Ignoring...")
        }
    }
}
