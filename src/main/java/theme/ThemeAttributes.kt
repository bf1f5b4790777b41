package theme

import android.content.Context
import android.util.TypedValue
import android.view.ContextThemeWrapper
import androidx.annotation.AttrRes
import androidx.annotation.ColorInt
import com.weldaza.luckypunch36601.R

/**
 * The app's brand theme attributes: a context that carries them, and reading one as a colour.
 */
object ThemeAttributes {
    /** The context with the app's theme applied, so its brand attributes resolve from it. */
    @JvmStatic
    fun wrap(base: Context): Context = ContextThemeWrapper(base, R.style.FitnessBmaTheme)

    /** The colour a theme attribute points at in the context's theme (0 when it is not set). */
    @JvmStatic
    @ColorInt
    fun resolveColor(context: Context, @AttrRes attr: Int): Int {
        val value = TypedValue()
        if (!context.theme.resolveAttribute(attr, value, true)) return 0
        return if (value.resourceId != 0) context.getColor(value.resourceId) else value.data
    }
}
