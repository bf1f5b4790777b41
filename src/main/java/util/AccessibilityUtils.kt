package util

import android.view.View

object AccessibilityUtils {
    /** Shows the view when the flag is set; a missing or false flag takes it out of the layout. */
    @JvmStatic
    fun applyFlag(view: View, visible: Boolean?) {
        view.visibility = if (visible == true) View.VISIBLE else View.GONE
    }
}
