package com.weldaza.fma.feature.book.appointment.presentation

/**
 * Callback from Appointment Summary
 */
internal object AppointmentSummaryViewLambda4Action {
    /**
     * A callback that does nothing. Calling it has no effect, and it can be called any number of
     * times.
     */
    val instance: () -> Unit = {}
}
