package com.weldaza.fma.core.compose.theme

import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import com.weldaza.luckypunch36601.R

/**
 * The app's named colors, taken from the theme's Material colors and the brand's color resources;
 * some are read as properties, some as calls, as the screens name them.
 */
object AppColors {
    val surface: Color @Composable get() = MaterialTheme.colors.surface
    val onSurface: Color @Composable get() = MaterialTheme.colors.onSurface
    val onSurfaceSecondary: Color @Composable get() = colorResource(R.color.secondaryTextColor)
    val outline: Color @Composable get() = colorResource(R.color.watermarkColor)
    val textSecondary: Color @Composable get() = colorResource(R.color.secondaryTextColor)
    val background: Color @Composable get() = MaterialTheme.colors.background
    val message: Color @Composable get() = colorResource(R.color.menuPrimaryText)
    val iconCircle: Color @Composable get() = MaterialTheme.colors.primary.copy(alpha = 0.12f)

    @Composable
    fun primaryColor(): Color = MaterialTheme.colors.primary

    @Composable
    fun primaryText(): Color = colorResource(R.color.menuPrimaryText)

    @Composable
    fun textPrimary(): Color = primaryText()

    @Composable
    fun primaryTextColor(): Color = primaryText()

    @Composable
    fun textColor(): Color = primaryText()

    @Composable
    fun secondaryText(): Color = colorResource(R.color.secondaryTextColor)

    @Composable
    fun textSecondary(): Color = secondaryText()

    @Composable
    fun secondaryTextColor(): Color = secondaryText()

    @Composable
    fun descriptionText(): Color = secondaryText()

    @Composable
    fun captionTextColor(): Color = colorResource(R.color.bma_neutral_2)

    @Composable
    fun mutedColor(): Color = colorResource(R.color.bma_neutral_2)

    @Composable
    fun neutral(): Color = colorResource(R.color.watermarkColor).copy(alpha = 0.4f)

    @Composable
    fun neutralColor(): Color = colorResource(R.color.watermarkColor)

    @Composable
    fun outline(): Color = colorResource(R.color.watermarkColor)

    @Composable
    fun border(): Color = colorResource(R.color.watermarkColor)

    @Composable
    fun background(): Color = MaterialTheme.colors.background

    @Composable
    fun chipBackgroundColor(): Color = colorResource(R.color.watermarkColor).copy(alpha = 0.5f)

    @Composable
    fun selectedBackground(): Color = MaterialTheme.colors.primary.copy(alpha = 0.08f)

    @Composable
    fun selectedUserBackground(): Color = MaterialTheme.colors.primary.copy(alpha = 0.08f)

    @Composable
    fun shimmerColor(): Color = colorResource(R.color.watermarkColor)

    @Composable
    fun shimmerBase(): Color = colorResource(R.color.watermarkColor)

    @Composable
    fun highlightColor(): Color = Color.White.copy(alpha = 0.6f)

    @Composable
    fun progressIndicator(): Color = MaterialTheme.colors.primary

    @Composable
    fun link(): Color = MaterialTheme.colors.primary
}

/** Secondary text, as the screens that style text with it name it. */
@Composable
fun textSecondary(): Color = AppColors.secondaryText()
