package com.weldaza.fma.feature.book.appointment.presentation

/**
 * A do-nothing callback for the appointment summary.
 */
internal object NoOpSummaryAction {
    /**
     * A callback that does nothing. Calling it has no effect, and it can be called any number of
     * times.
     */
    val instance: () -> Unit = {}
}
