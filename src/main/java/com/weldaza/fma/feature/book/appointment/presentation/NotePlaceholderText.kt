package com.weldaza.fma.feature.book.appointment.presentation

import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.weldaza.luckypunch36601.R

/**
 * Static composable lambda for the note placeholder text.
 * Cached to avoid recreating on every recomposition.
 */
@Composable
private fun NotePlaceholderText() {
    // The string is resolved through stringResource during composition, so the text follows the
    // current locale and configuration. The caption style keeps the placeholder smaller than the
    // body text.
    Text(
        stringResource(R.string.appointment_note_placeholder),
        style = MaterialTheme.typography.caption
    )
}

/**
 * Composable lambda instance for the note placeholder text.
 * Non-capturing, so it can be safely cached and reused.
 */
internal val notePlaceholderText: @Composable () -> Unit = {
    NotePlaceholderText()
}
