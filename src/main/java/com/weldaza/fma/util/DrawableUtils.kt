package com.weldaza.fma.util

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat

/** Drawables tinted for the screen that shows them. */
class DrawableUtils {
    /** A copy of the drawable tinted with the colour, so other users of it keep theirs. */
    fun getTintedDrawable(context: Context, @DrawableRes drawableRes: Int, @ColorRes colorRes: Int): Drawable? =
        AppCompatResources.getDrawable(context, drawableRes)?.mutate()?.let { DrawableCompat.wrap(it) }
            ?.also { DrawableCompat.setTint(it, ContextCompat.getColor(context, colorRes)) }
}
