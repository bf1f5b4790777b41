package com.weldaza.fma.core.compose.theme

import androidx.compose.material.MaterialTheme
import androidx.compose.material.lightColors
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.colorResource
import com.weldaza.luckypunch36601.R

/**
 * The app's Compose theme: Material colors in the studio's brand (the same colors as
 * FitnessBmaTheme).
 */
@Composable
fun AppTheme(content: @Composable () -> Unit) {
    MaterialTheme(
        colors = lightColors(
            primary = colorResource(R.color.primary_brand),
            primaryVariant = colorResource(R.color.info_dark),
            onPrimary = colorResource(R.color.white),
        ),
        content = content
    )
}

/** The app's theme, under the name some screens use. */
@Composable
fun Theme(content: @Composable () -> Unit) = AppTheme(content)
