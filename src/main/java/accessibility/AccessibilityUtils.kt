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
}
