package com.weldaza.fma.util

import android.graphics.Color

object ColorUtils {
    /** Scales the alpha channel by [factor] (0..1). */
    @JvmStatic
    fun adjustAlpha(color: Int, factor: Float): Int =
        Color.argb(Math.round(Color.alpha(color) * factor), Color.red(color), Color.green(color), Color.blue(color))

    /** Black or white text, whichever reads better on [backgroundColor]. */
    @JvmStatic
    fun getContrastingTextColor(backgroundColor: Int): Int {
        val luminance = (0.299 * Color.red(backgroundColor) + 0.587 * Color.green(backgroundColor) +
            0.114 * Color.blue(backgroundColor)) / 255
        return if (luminance > 0.5) Color.BLACK else Color.WHITE
    }

    /** Moves the HSV value of [color] by [amount] (-1..1), clamped to 0..1. */
    @JvmStatic
    fun adjustBrightness(color: Int, amount: Float): Int {
        val hsv = FloatArray(3)
        Color.colorToHSV(color, hsv)
        hsv[2] = (hsv[2] + amount).coerceIn(0f, 1f)
        return Color.HSVToColor(Color.alpha(color), hsv)
    }
}
