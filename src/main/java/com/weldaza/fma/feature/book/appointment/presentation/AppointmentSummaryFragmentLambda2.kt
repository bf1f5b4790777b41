package com.weldaza.fma.feature.book.appointment.presentation

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.Composable

/**
 * Compose lambda #2 from Appointment Summary
 */
internal object AppointmentSummaryFragmentLambda2 {
    /**
     * The padding argument is ignored, so this slot draws nothing at any inset.
     */
    val instance: @Composable (PaddingValues) -> Unit = {}
}
