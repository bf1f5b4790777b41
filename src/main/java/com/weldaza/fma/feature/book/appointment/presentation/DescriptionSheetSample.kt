package com.weldaza.fma.feature.book.appointment.presentation

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp

/**
 * Static composable lambda showing the description bottom sheet with sample data.
 * Cached to avoid recreating on every recomposition.
 */
@Composable
private fun DescriptionSheetSample() {
    // The clip comes before the background, so the surface colour is painted only inside the
    // shape. Only the top corners are rounded by 28.dp, giving a sheet-like outline with square
    // bottom corners.
    Box(
        modifier = Modifier
            .clip(RoundedCornerShape(topStart = 28.dp, topEnd = 28.dp))
            .background(MaterialTheme.colors.surface)
    ) {
        // The name and description are literal sample strings, not resources, so they are never
        // translated.
        DescriptionBottomSheet(
            title = "Service Name",
            description = "Description Description Description"
        )
    }
}

/**
 * Composable lambda instance showing the description bottom sheet with sample data.
 * Non-capturing, so it can be safely cached and reused.
 */
internal val descriptionSheetSample: @Composable () -> Unit = {
    DescriptionSheetSample()
}
