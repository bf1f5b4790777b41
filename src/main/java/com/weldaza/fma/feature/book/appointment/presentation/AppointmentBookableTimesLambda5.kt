package com.weldaza.fma.feature.book.appointment.presentation

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.weldaza.fma.feature.book.FilterDatePickerToolbar
import com.weldaza.fma.feature.common.composables.EmptyErrorView
import com.weldaza.fma.feature.common.composables.EmptyErrorViewData
import com.weldaza.fma.feature.common.composables.EmptyErrorViewDefaults

/**
 * Fills the bookable-times screen with fixed sample data: a toolbar titled "Massage" and a single
 * full-size empty-result view, so the empty state can be seen without loading data.
 */
@Composable
internal fun AppointmentBookableTimesLambda5() {
    AppointmentBookableTimesFragment(
        toolbar = {
            FilterDatePickerToolbar(title = "Massage", true, 2)
        },
        item = {
            EmptyErrorView(
                data = EmptyErrorViewData(
                    text = "No results found",
                    icon = EmptyErrorViewDefaults.Icons.Default,
                ),
                modifier = Modifier.fillMaxSize(),
            )
        },
    )
}
