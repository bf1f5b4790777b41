/*
 * Groups the composable lambdas for the appointment service bottom sheets so callers share one
 * stored reference for each sheet or label.
 */
package com.weldaza.fma.feature.book.appointment.presentation

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable

/**
 * Composable lambda singletons for Appointment Service bottom sheets.
 */
internal object AppointmentServiceBottomSheetsSingletons {
    /**
     * Each field is read once, on first access to this object, and then returns that same lambda
     * every time.
     */
    val notePlaceholderLambda: @Composable () -> Unit = notePlaceholderText
    val saveLabelLambda: @Composable RowScope.() -> Unit = saveButtonLabel
    val descriptionSheetLambda: @Composable () -> Unit = descriptionSheetSample
    val serviceSelectionSheetLambda: @Composable () -> Unit = serviceSelectionSheetSample
    val emptyNoteSheetLambda: @Composable () -> Unit = emptyNoteSheetSample
    /**
     * Reading this field first initialises FilledNoteSheetSample, since its instance is copied
     * here.
     */
    val noteSheetLambda: (@Composable () -> Unit) = FilledNoteSheetSample.instance
}
