package com.weldaza.fma.feature.book.appointment.presentation

import androidx.compose.runtime.Composable
import com.weldaza.fma.feature.book.BookToolbar

/**
 * Compose lambda #3 from Appointment Summary
 */
internal object AppointmentSummaryFragmentLambda3 {
    /**
     * The toolbar is called with no arguments, so all of its settings keep their defaults.
     */
    val instance: @Composable () -> Unit = {
        BookToolbar()
    }
}
