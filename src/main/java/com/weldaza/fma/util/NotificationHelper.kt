package com.weldaza.fma.util

import android.content.Context
import android.content.Intent
import androidx.core.app.NotificationManagerCompat
import com.google.firebase.FirebaseApp
import com.google.firebase.messaging.FirebaseMessaging

/**
 * Registers the device for the studio's push notifications, or stops them.
 */
object NotificationHelper {
    private const val PREFERENCES = "BMAGlobalPref"
    private const val DEVICE_TOKEN_KEY = "deviceToken"
    private const val REGISTRATION_SERVICE = "com.weldaza.fma.messaging.BrandedAppFcmRegistrationService"
    private const val EXTRA_SEND_TOKEN = "BrandedAppFcmRegistrationService.EXTRA_SEND_TOKEN"

    /**
     * Sends the device's push token to the server (through the registration service) when it was
     * never sent, or again when [force] is set.
     */
    @JvmStatic
    fun registerDevice(context: Context, force: Boolean) {
        val preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE)
        if (force || preferences.getString(DEVICE_TOKEN_KEY, null) == null) {
            context.startService(
                Intent().setClassName(context, REGISTRATION_SERVICE).putExtra(EXTRA_SEND_TOKEN, true)
            )
        }
    }

    /** Forgets the device's push token, so no more pushes reach it. */
    @JvmStatic
    fun unregisterDevice(context: Context) {
        context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit().remove(DEVICE_TOKEN_KEY).apply()
        if (FirebaseApp.getApps(context).isNotEmpty()) {
            FirebaseMessaging.getInstance().deleteToken()
        }
    }

    /** The user switched the studio's notifications on (the device registers) or off. */
    @JvmStatic
    fun setNotificationsEnabled(context: Context, enabled: Boolean) {
        if (enabled) registerDevice(context, true) else unregisterDevice(context)
    }

    /** The user switched them off: the device stops receiving them and the posted ones go. */
    @JvmStatic
    fun clearNotifications(context: Context) {
        unregisterDevice(context)
        NotificationManagerCompat.from(context).cancelAll()
    }
}
