package com.weldaza.fma.feature.book.appointment.presentation

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable

/**
 * Composable lambda singletons for Appointment Service bottom sheets.
 */
internal object AppointmentServiceBottomSheetsSingletons {
    /**
     * Each entry holds the same instance as its source object, so callers share one lambda instead
     * of building a new one.
     */
    val composableLambda1: @Composable () -> Unit = appointmentServiceBottomSheetsLambda1
    /**
     * Only this entry needs a RowScope receiver, so it can be passed only where a row content slot
     * is expected.
     */
    val rowScopeLambda2: @Composable RowScope.() -> Unit = appointmentServiceBottomSheetsLambda2
    val composableLambda3: @Composable () -> Unit = appointmentServiceBottomSheetsLambda3
    val composableLambda4: @Composable () -> Unit = appointmentServiceBottomSheetsLambda4
    val composableLambda5: @Composable () -> Unit = appointmentServiceBottomSheetsLambda5
    /**
     * This is the only entry typed with parentheses, which changes nothing. It is still a plain
     * composable with no receiver.
     */
    val noteSheetLambda: (@Composable () -> Unit) = AppointmentServiceBottomSheetsLambda6.instance
}
