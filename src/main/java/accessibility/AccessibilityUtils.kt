package accessibility

import android.view.View
import androidx.core.view.AccessibilityDelegateCompat
import androidx.core.view.ViewCompat
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat

object AccessibilityUtils {
    /**
     * Announces [view] with [roleDescription] and, when [isEnabled], [actionLabel] for its click
     * action; with no arguments the view is announced as a plain view again.
     */
    @JvmStatic
    @JvmOverloads
    fun setRole(view: View, roleDescription: String? = null, actionLabel: String? = null, isEnabled: Boolean = false) {
        ViewCompat.setAccessibilityDelegate(view, object : AccessibilityDelegateCompat() {
            override fun onInitializeAccessibilityNodeInfo(host: View, info: AccessibilityNodeInfoCompat) {
                super.onInitializeAccessibilityNodeInfo(host, info)
                info.roleDescription = roleDescription
                if (isEnabled && actionLabel != null) {
                    info.addAction(AccessibilityNodeInfoCompat.AccessibilityActionCompat(AccessibilityNodeInfoCompat.ACTION_CLICK, actionLabel))
                }
            }
        })
    }

    /**
     * A data-bound view's accessibility: its role, the label of its click action (none when null,
     * as a view that is not clickable) and its state.
     */
    @JvmStatic
    fun applyAccessibility(view: View, roleDescription: String?, actionLabel: String?, stateDescription: String?) {
        setRole(view, roleDescription, actionLabel, isEnabled = actionLabel != null)
        ViewCompat.setStateDescription(view, stateDescription)
    }
}
