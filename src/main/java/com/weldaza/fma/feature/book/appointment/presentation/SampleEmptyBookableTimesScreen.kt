/*
 * Builds a sample bookable-times screen in its empty-result state. It fills the fragment view's
 * scaffold, sheet-state, top-bar and content slots with fixed values. The top bar is a date-picker
 * toolbar with sample title text. The content is an empty-error view that fills the whole
 * available space.
 */
package com.weldaza.fma.feature.book.appointment.presentation

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material.rememberScaffoldState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import com.weldaza.fma.feature.book.FilterDatePickerToolbar
import com.weldaza.fma.feature.common.composables.EmptyErrorAction
import com.weldaza.fma.feature.common.composables.EmptyErrorConfig
import com.weldaza.fma.feature.common.composables.EmptyErrorView

@Composable
internal fun SampleEmptyBookableTimesScreen() {
    // The sheet state is remembered, so it stays the same across recompositions, and it starts as
    // null.
    AppointmentBookableTimesFragmentView(
        scaffoldState = rememberScaffoldState(),
        sheetState = remember { mutableStateOf(null) },
        topBar = {
            FilterDatePickerToolbar(title = "Massage", true, 2)
        },
        content = {
            EmptyErrorView(
                EmptyErrorConfig(
                    errorTitle = "No results found",
                    buttonAction = EmptyErrorAction.Loading,
                ),
                modifier = Modifier.fillMaxSize(),
            )
        },
    )
}
