package com.weldaza.fma.feature.book.appointment.presentation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import app.addons.AddOnState
import app.addons.AddOnViewDataV2
import com.weldaza.fma.core.compose.theme.AppTheme

@Composable
internal fun PreviewLambda() {
    // Remembered so the sheet keeps one state object across recompositions of the preview instead
    // of rebuilding it each pass.
    val state = remember {
        mutableStateOf(
            AddOnState.ReadyAddOnState(
                AddOnViewDataV2(
                    id = 1,
                    name = "Tessa Add On",
                ),
            ),
        )
    }

    // Wrapped in the app theme so the sheet previews with the app's styling; onSelect does nothing
    // here.
    AppTheme {
        AppointmentAddOnBottomSheet(state, onSelect = {})
    }
}
