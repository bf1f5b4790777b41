package com.weldaza.fma.feature.book.appointment.presentation

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.Composable

/**
 * These just point at the EmptySummarySlot, EmptySummaryContent and DefaultSummaryToolbar
 * instances. Changing a source object changes what every user of these fields gets.
 */
internal object AppointmentSummaryFragmentSingletons {
    val emptySlotLambda: @Composable () -> Unit = EmptySummarySlot.instance
    val emptyContentLambda: @Composable (PaddingValues) -> Unit = EmptySummaryContent.instance
    val defaultToolbarLambda: @Composable () -> Unit = DefaultSummaryToolbar.instance
}
