package com.weldaza.fma.feature.book.appointment.presentation

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp

/**
 * Static composable lambda showing the service selection bottom sheet with sample data.
 * Cached to avoid recreating on every recomposition.
 */
@Composable
private fun ServiceSelectionSheetSample() {
    // This uses the same clip-then-background order and the same 28.dp top-only rounding as the
    // other sheet samples, so the previews look alike.
    Box(
        modifier = Modifier
            .clip(RoundedCornerShape(topStart = 28.dp, topEnd = 28.dp))
            .background(MaterialTheme.colors.surface)
    ) {
        // The state starts as null, so the sheet is shown with no element added yet.
        val addElement = mutableStateOf(null)

        // The starting price text shows the sample amount of 60; the duration is shown.
        ServiceSelectionBottomSheet(
            title = "Service Name",
            showDuration = true,
            duration = 60,
            description = "Description Description Description",
            startingPrice = "Starting at $60.00",
            user = addElement
        )
    }
}

/**
 * Composable lambda instance showing the service selection bottom sheet with sample data.
 * Non-capturing, so it can be safely cached and reused.
 */
internal val serviceSelectionSheetSample: @Composable () -> Unit = {
    ServiceSelectionSheetSample()
}
