package com.weldaza.fma.util

import android.app.AlarmManager
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import androidx.core.app.NotificationCompat
import com.weldaza.luckypunch36601.R
import java.util.Date
import usersettings.UserSettingsStorage

/**
 * The prompt to review a booked appointment's visit: a notification when the appointment ends,
 * naming the studio, unless the user turned review prompts off. One prompt per appointment id;
 * cancelling the appointment cancels its prompt.
 */
object AppointmentReminders {
    private const val ACTION = "com.weldaza.fma.APPOINTMENT_REVIEW_REMINDER"
    const val EXTRA_APPOINTMENT_ID = "appointmentId"
    const val EXTRA_SITE_ID = "siteId"
    const val EXTRA_GYM_NAME = "gymName"
    const val EXTRA_USER_ID = "userId"

    @JvmStatic
    fun schedule(context: Context?, appointmentId: Int, siteId: String?, gymName: String, endDateTime: Date?, userId: String?) {
        if (context == null || endDateTime == null || !UserSettingsStorage(context).isLeaveReviewEnabled()) return
        val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager? ?: return
        alarmManager.set(AlarmManager.RTC_WAKEUP, endDateTime.time, pendingIntent(context, appointmentId, siteId, gymName, userId))
    }

    @JvmStatic
    fun cancel(context: Context?, appointmentId: Int, siteId: String?, gymName: String, endDateTime: Date?, userId: String?) {
        if (context == null) return
        val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager? ?: return
        alarmManager.cancel(pendingIntent(context, appointmentId, siteId, gymName, userId))
    }

    /** Keyed by the appointment id (the request code), so scheduling again replaces the earlier prompt. */
    private fun pendingIntent(context: Context, appointmentId: Int, siteId: String?, gymName: String, userId: String?): PendingIntent {
        val intent = Intent(context, AppointmentReminderReceiver::class.java).setAction(ACTION)
            .putExtra(EXTRA_APPOINTMENT_ID, appointmentId)
            .putExtra(EXTRA_SITE_ID, siteId)
            .putExtra(EXTRA_GYM_NAME, gymName)
            .putExtra(EXTRA_USER_ID, userId)
        return PendingIntent.getBroadcast(context, appointmentId, intent, PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT)
    }
}

/** Shows the review prompt of an appointment that has ended; a tap opens the app at the studio. */
class AppointmentReminderReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        val gymName = intent.getStringExtra(AppointmentReminders.EXTRA_GYM_NAME) ?: context.getString(R.string.bma_app_name)
        val open = (context.packageManager.getLaunchIntentForPackage(context.packageName) ?: Intent())
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
            .putExtra(AppointmentReminders.EXTRA_SITE_ID, intent.getStringExtra(AppointmentReminders.EXTRA_SITE_ID))
        val appointmentId = intent.getIntExtra(AppointmentReminders.EXTRA_APPOINTMENT_ID, 0)
        val notification = NotificationCompat.Builder(context, "default")
            .setSmallIcon(R.mipmap.ic_launcher)
            .setContentTitle(gymName)
            .setContentText(context.getString(R.string.notifications_preference_leave_review_subtext))
            .setAutoCancel(true)
            .setContentIntent(PendingIntent.getActivity(context, appointmentId, open, PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT))
            .build()
        (context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager?)?.notify(appointmentId, notification)
    }
}
