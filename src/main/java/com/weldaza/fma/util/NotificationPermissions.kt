package com.weldaza.fma.util

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import androidx.preference.PreferenceManager
import com.weldaza.luckypunch36601.R

/**
 * What the system and the user allow the app to do with notifications (and location, for the
 * check-in geofences).
 */
object NotificationPermissions {
    private const val FIRST_TIME_NOTIFICATION_PERMISSION = "SplashActivity.FIRST_TIME_NOTIFICATION_PERMISSION"

    /** The system lets the app post notifications. */
    @JvmStatic
    fun areAppNotificationsEnabled(context: Context): Boolean =
        NotificationManagerCompat.from(context).areNotificationsEnabled()

    /** The user's answer to the app's notification question, null before they answered. */
    @JvmStatic
    fun areUserNotificationsEnabled(context: Context): Boolean? {
        val preferences = PreferenceManager.getDefaultSharedPreferences(context)
        val key = context.getString(R.string.preference_key_notification)
        return if (preferences.contains(key)) preferences.getBoolean(key, false) else null
    }

    /** The app holds the notification permission (Android 13+) or notifications are on. */
    @JvmStatic
    fun hasNotificationPermission(context: Context): Boolean =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            granted(context, Manifest.permission.POST_NOTIFICATIONS)
        } else {
            areAppNotificationsEnabled(context)
        }

    /** The device lets the app notify the user (the permission, or notifications being on). */
    @JvmStatic
    fun areNotificationsEnabled(context: Context): Boolean = hasNotificationPermission(context)

    /** The app may post notifications to the user. */
    @JvmStatic
    fun isNotificationPermitted(context: Context): Boolean = hasNotificationPermission(context)

    /** The app's own first notification question was shown (Android 12 and below). */
    @JvmStatic
    fun getNotificationPromptShown(context: Context): Boolean =
        PreferenceManager.getDefaultSharedPreferences(context).getBoolean(FIRST_TIME_NOTIFICATION_PERMISSION, false)

    /** The user allows the app's notifications: the permission (Android 13+) or notifications on. */
    @JvmStatic
    fun areGranted(context: Context): Boolean = hasNotificationPermission(context)

    /** The permissions the app asks for to put bookings in the device calendar. */
    @JvmStatic
    fun calendarPermissions(): List<String> =
        listOf(Manifest.permission.WRITE_CALENDAR, Manifest.permission.READ_CALENDAR)

    /** Geofences need the location permission, and in the background from Android 10. */
    @JvmStatic
    fun canRegisterGeofences(context: Context): Boolean =
        granted(context, Manifest.permission.ACCESS_FINE_LOCATION) &&
            (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q ||
                granted(context, Manifest.permission.ACCESS_BACKGROUND_LOCATION))

    /** The app may read the device's position (fine or coarse). */
    @JvmStatic
    fun hasLocationPermission(context: Context): Boolean =
        granted(context, Manifest.permission.ACCESS_FINE_LOCATION) ||
            granted(context, Manifest.permission.ACCESS_COARSE_LOCATION)

    private fun granted(context: Context, permission: String) =
        ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED
}
