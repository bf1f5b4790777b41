package bindingadapters

import android.graphics.drawable.Drawable
import android.widget.TextView

/** Binding helpers for a text view's colour and its trailing icon. */
object ImageBindingHelpers {
    /** Colours the text with [color] (a colour int); no colour keeps the one it has. */
    @JvmStatic
    fun setColor(view: TextView, color: Int?) {
        if (color != null) view.setTextColor(color)
    }

    /** Puts [drawable] at the end of the text, or takes the icon away when null. */
    @JvmStatic
    fun setDrawable(view: TextView, drawable: Drawable?) {
        view.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, drawable, null)
    }
}
