package com.weldaza.fma.feature.book.appointment.presentation

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.Composable

/**
 * Empty content for the appointment summary.
 */
internal object EmptySummaryContent {
    /**
     * The padding argument is ignored, so this slot draws nothing at any inset.
     */
    val instance: @Composable (PaddingValues) -> Unit = {}
}
