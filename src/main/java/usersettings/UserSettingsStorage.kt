package usersettings

import android.content.Context

/** The user's own reminder settings on this device; both reminders are on until turned off. */
class UserSettingsStorage(context: Context) {
    private val preferences = context.getSharedPreferences("UserSettings", Context.MODE_PRIVATE)

    fun isCheckInReminderEnabled(): Boolean = preferences.getBoolean(CHECK_IN_REMINDER, true)

    fun setCheckInReminderEnabled(enabled: Boolean) = preferences.edit().putBoolean(CHECK_IN_REMINDER, enabled).apply()

    fun isLeaveReviewEnabled(): Boolean = preferences.getBoolean(LEAVE_REVIEW, true)

    fun setLeaveReviewEnabled(enabled: Boolean) = preferences.edit().putBoolean(LEAVE_REVIEW, enabled).apply()

    private companion object {
        const val CHECK_IN_REMINDER = "checkInReminderEnabled"
        const val LEAVE_REVIEW = "leaveReviewEnabled"
    }
}
