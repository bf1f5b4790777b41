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
 * Static composable lambda showing the add-note bottom sheet with an empty note.
 * Cached to avoid recreating on every recomposition.
 */
@Composable
private fun EmptyNoteSheetSample() {
    // The clip is applied before the background so the surface colour stays inside the rounded
    // 28.dp top corners.
    Box(
        modifier = Modifier
            .clip(RoundedCornerShape(topStart = 28.dp, topEnd = 28.dp))
            .background(MaterialTheme.colors.surface)
    ) {
        // An empty string shows the sheet in its no-note state rather than with existing text.
        AddNoteBottomSheet(note = "")
    }
}

/**
 * Composable lambda instance showing the add-note bottom sheet with an empty note.
 * Non-capturing, so it can be safely cached and reused.
 */
internal val emptyNoteSheetSample: @Composable () -> Unit = {
    EmptyNoteSheetSample()
}
