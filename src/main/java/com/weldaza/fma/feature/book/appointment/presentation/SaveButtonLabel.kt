package com.weldaza.fma.feature.book.appointment.presentation

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.weldaza.luckypunch36601.R

/**
 * Static composable lambda for the save button label.
 * Cached to avoid recreating on every recomposition.
 */
@Composable
private fun RowScope.SaveButtonLabel() {
    // The RowScope receiver lets this label be passed where a Row-scoped content slot is expected,
    // such as a button's content. The text uses the body1 style.
    Text(stringResource(R.string.save_action), style = MaterialTheme.typography.body1)
}

/**
 * Composable lambda instance for the save button label.
 * Non-capturing, so it can be safely cached and reused.
 */
internal val saveButtonLabel: @Composable RowScope.() -> Unit = {
    SaveButtonLabel()
}
