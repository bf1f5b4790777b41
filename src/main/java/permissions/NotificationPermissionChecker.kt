package permissions

import android.content.Context
import android.content.pm.PackageManager
import com.weldaza.fma.util.NotificationPermissions

/**
 * Whether the app may post notifications, as a permission status (PackageManager.PERMISSION_GRANTED
 * or PERMISSION_DENIED).
 */
class NotificationPermissionChecker private constructor() {

    fun getPermissionStatus(context: Context): Int =
        if (NotificationPermissions.hasNotificationPermission(context)) PackageManager.PERMISSION_GRANTED
        else PackageManager.PERMISSION_DENIED

    companion object {
        private val instance = NotificationPermissionChecker()

        @JvmStatic
        fun getInstance(): NotificationPermissionChecker = instance
    }
}
