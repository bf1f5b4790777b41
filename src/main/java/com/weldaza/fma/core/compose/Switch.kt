/*
 * Wraps the Material 3 Switch with colors taken from the Material theme and AppColors. Only the
 * checked-state colors depend on whether the theme's primary color is white. Unchecked and
 * disabled colors are fixed AppColors values.
 */
package com.weldaza.fma.core.compose

import androidx.compose.material.MaterialTheme
import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import com.weldaza.fma.core.compose.theme.AppColors

@Composable
fun BmaSwitch(
    checked: Boolean,
    onCheckedChange: ((Boolean) -> Unit)?,
    modifier: Modifier = Modifier,
    enabled: Boolean = true
) {
    // Exact equality, so a near-white primary counts as not white.
    val isPrimaryWhite = MaterialTheme.colors.primary == Color.White
    // This value fills the checked track and border below, not the unchecked thumb.
    val switchUncheckedThumbColor = if (isPrimaryWhite) {
        MaterialTheme.colors.onSurface
    } else {
        MaterialTheme.colors.primary
    }
    // Paired with the track color so the checked thumb contrasts: surface on onSurface, or
    // onPrimary on primary.
    val switchCheckedThumbColor = if (isPrimaryWhite) {
        MaterialTheme.colors.surface
    } else {
        MaterialTheme.colors.onPrimary
    }

    // Both disabled states use identical thumb, track, border and icon colors.
    Switch(
        checked = checked,
        onCheckedChange = onCheckedChange,
        modifier = modifier,
        enabled = enabled,
        colors = SwitchDefaults.colors(
            checkedThumbColor = switchCheckedThumbColor,
            checkedTrackColor = switchUncheckedThumbColor,
            checkedBorderColor = switchUncheckedThumbColor,
            checkedIconColor = switchCheckedThumbColor,
            uncheckedThumbColor = AppColors.neutralColor(),
            uncheckedTrackColor = AppColors.primaryColor(),
            uncheckedBorderColor = AppColors.neutralColor(),
            uncheckedIconColor = AppColors.neutralColor(),
            disabledCheckedThumbColor = AppColors.mutedColor(),
            disabledCheckedTrackColor = AppColors.primaryColor(),
            disabledCheckedBorderColor = AppColors.mutedColor(),
            disabledCheckedIconColor = AppColors.mutedColor(),
            disabledUncheckedThumbColor = AppColors.mutedColor(),
            disabledUncheckedTrackColor = AppColors.primaryColor(),
            disabledUncheckedBorderColor = AppColors.mutedColor(),
            disabledUncheckedIconColor = AppColors.mutedColor()
        )
    )
}
