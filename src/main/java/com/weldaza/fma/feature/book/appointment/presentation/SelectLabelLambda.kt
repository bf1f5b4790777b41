/*
 * Renders the localized select label as one Text. It takes a RowScope parameter so it can fill
 * row-scoped content slots.
 */
package com.weldaza.fma.feature.book.appointment.presentation

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.weldaza.luckypunch36601.R

@Composable
internal fun SelectLabelLambda(scope: RowScope) {
    Text(text = stringResource(id = R.string.common_select))
}
