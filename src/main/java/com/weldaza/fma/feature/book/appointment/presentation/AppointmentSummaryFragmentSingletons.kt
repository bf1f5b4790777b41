package com.weldaza.fma.feature.book.appointment.presentation

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.Composable

/**
 * These just point at the Lambda1 to Lambda3 instances. Changing a source object changes what
 * every user of these fields gets.
 */
internal object AppointmentSummaryFragmentSingletons {
    val summaryLambda1: @Composable () -> Unit = AppointmentSummaryFragmentLambda1.instance
    val paddingLambda2: @Composable (PaddingValues) -> Unit = AppointmentSummaryFragmentLambda2.instance
    val toolbarLambda3: @Composable () -> Unit = AppointmentSummaryFragmentLambda3.instance
}
