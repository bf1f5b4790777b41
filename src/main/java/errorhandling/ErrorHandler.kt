package errorhandling

import android.app.Activity
import androidx.appcompat.app.AlertDialog
import com.weldaza.luckypunch36601.R

/** Tells the user that a call failed. */
object ErrorHandler {
    @JvmStatic
    fun show(activity: Activity?, error: Throwable?) {
        if (activity == null || activity.isFinishing) return
        AlertDialog.Builder(activity)
            .setMessage(R.string.generic_error_message)
            .setPositiveButton(android.R.string.ok, null)
            .show()
    }
}
