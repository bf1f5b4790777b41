package com.weldaza.fma.feature.book.appointment.presentation

import androidx.compose.runtime.Composable

/**
 * An empty slot for the appointment summary.
 */
internal object EmptySummarySlot {
    /**
     * An empty body that renders nothing, usable where a slot must be filled.
     */
    val instance: @Composable () -> Unit = {}
}
