/*
 * Provides the row-scoped label that shows the continue string for the summary's button.
 */
package com.weldaza.fma.feature.book.appointment.presentation

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.weldaza.luckypunch36601.R

/**
 * The continue button label for the appointment summary.
 */
internal object SummaryContinueLabel {
    /**
     * No style is set here, so the Text uses the text style supplied by its surrounding scope.
     */
    val instance: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(id = R.string.text_continue)
        )
    }
}
