/*
 * Draws a loading placeholder whose background is a diagonal gradient (base color, highlight, base
 * color) that slides left to right on a one-second repeating animation. ShimmerBox only applies
 * the private shimmerEffect modifier to a Box. The modifier stores the box's laid-out size in
 * state and derives both the gradient span and the animation range from it. Before the first
 * layout reports a size, the width is zero and the gradient does not move.
 */
package com.weldaza.fma.core.compose

import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import com.weldaza.fma.core.compose.theme.AppColors

/**
 * Loading Animation Container with a shimmer effect
 */
@Composable
fun ShimmerBox(
    modifier: Modifier,
    shape: Shape = RoundedCornerShape(4.dp),
    color: Color = AppColors.primaryColor()
) {
    Box(
        modifier
            .shimmerEffect(shape, color)
    )
}

/**
 * Shimmer animation
 * @param shape - Shape of the loading container
 * @param color - Main color of the box
 */
private fun Modifier.shimmerEffect(
    shape: Shape,
    color: Color
): Modifier = composed {
    // Starts at zero; the write in onGloballyPositioned triggers recomposition, so offsets are
    // recomputed from the real size.
    var size by remember {
        mutableStateOf(IntSize.Zero)
    }
    val transition = rememberInfiniteTransition("")
    // For a width of 100, startOffsetX runs from -200 to 200 in 1000 ms, then restarts; the band
    // spends part of each cycle outside the box.
    val startOffsetX by transition.animateFloat(
        initialValue = -2 * size.width.toFloat(),
        targetValue = 2 * size.width.toFloat(),
        animationSpec = infiniteRepeatable(
            animation = tween(1000)
        ),
        label = ""
    )
    // The gradient spans one box width across and the full height down, giving a diagonal band;
    // outside that span the edge stops leave plain base color.
    background(
        brush = Brush.linearGradient(
            colors = listOf(
                color,
                AppColors.highlightColor(),
                color,
            ),
            start = Offset(startOffsetX, 0f),
            end = Offset(startOffsetX + size.width.toFloat(), size.height.toFloat())
        ),
        shape = shape
    ).onGloballyPositioned {
        size = it.size
    }
}
