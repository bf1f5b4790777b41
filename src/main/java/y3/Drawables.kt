package y3

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.TypedValue
import androidx.annotation.AttrRes
import androidx.core.graphics.drawable.DrawableCompat

/** Tints each drawable present (a view's compound drawables) with the color the theme gives the attribute. */
fun Array<Drawable?>.tintDrawableWithThemeColor(context: Context, @AttrRes colorAttr: Int) {
    val value = TypedValue()
    if (!context.theme.resolveAttribute(colorAttr, value, true)) return
    filterNotNull().forEach { DrawableCompat.setTint(it.mutate(), value.data) }
}
