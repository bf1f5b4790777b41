package com.weldaza.fma.core.compose

import androidx.compose.material.Divider
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.weldaza.fma.core.compose.theme.AppColors

/** The thin line between the rows of a list, inset from the start like the rows' text. */
@Composable
fun ListItemDivider(modifier: Modifier = Modifier, startIndent: Dp = 16.dp) {
    Divider(modifier = modifier, color = AppColors.outline(), thickness = 1.dp, startIndent = startIndent)
}
