/*
 * Renders the add-note bottom sheet, given a fixed sample string, inside a surface-coloured box
 * whose top two corners are rounded by 28dp.
 */
package com.weldaza.fma.feature.book.appointment.presentation

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp

/**
 * Shows the add-note bottom sheet holding a sample note.
 */
internal object FilledNoteSheetSample {
    /**
     * Clip comes before background, so the surface colour is painted only inside the rounded
     * shape; in the other order, the colour would fill the square corners.
     */
    val instance: @Composable () -> Unit = {

        Box(
            modifier = Modifier
                .clip(RoundedCornerShape(topStart = 28.dp, topEnd = 28.dp))
                .background(MaterialTheme.colors.surface),
            contentAlignment = Alignment.TopStart
        ) {
            // The sample text is the only argument, and the sheet sits at the box's top-start
            // corner.
            AddNoteBottomSheet("This is a note")
        }
    }
}
