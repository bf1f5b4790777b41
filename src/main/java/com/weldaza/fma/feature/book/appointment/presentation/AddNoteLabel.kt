/*
 * Provides a row-scoped composable that shows the add-a-note string, styled as body2 with the
 * theme's onSurface colour and font weight 400.
 */
package com.weldaza.fma.feature.book.appointment.presentation

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import com.weldaza.luckypunch36601.R

/**
 * The add-a-note label for the appointment summary.
 */
internal object AddNoteLabel {
    /**
     * Stored once, so every caller gets this same lambda; the RowScope receiver goes unused but
     * lets it fill row-typed slots.
     */
    val instance: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(id = R.string.appointment_add_a_note),
            style = MaterialTheme.typography.body2.copy(
                color = MaterialTheme.colors.onSurface,
                fontWeight = FontWeight(400)
            )
        )
    }
}
