package com.weldaza.fma.feature.book.appointment.presentation

import androidx.compose.runtime.Composable

/**
 * Compose lambda #1 from Appointment Summary
 */
internal object AppointmentSummaryFragmentLambda1 {
    /**
     * An empty body that renders nothing, usable where a slot must be filled.
     */
    val instance: @Composable () -> Unit = {}
}
