/*
 * Provides a row-scoped composable that shows the edit-note string, styled as body2 with the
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
 * The edit-note label for the appointment summary.
 */
internal object EditNoteLabel {
    /**
     * Built once as a stored value, so each use passes the same lambda; the RowScope receiver only
     * lets it fit row-typed slots.
     */
    val instance: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(id = R.string.appointment_edit_note),
            style = MaterialTheme.typography.body2.copy(
                color = MaterialTheme.colors.onSurface,
                fontWeight = FontWeight(400)
            )
        )
    }
}
