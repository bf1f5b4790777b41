/*
 * Turns incoming Firebase pushes into a system notification that opens SplashActivity, carrying
 * the message text, click action and data payload as intent extras. When the token changes,
 * DevelopmentFlags.MPNS_NOTIFICATIONS decides the route. With the flag on, the token is stored and
 * the device registration status is checked on an IO coroutine. With it off, the token goes to
 * BrandedAppFcmRegistrationService through EXTRA_TOKEN.
 */
package com.weldaza.fma.messaging

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import androidx.core.app.NotificationCompat
import androidx.core.app.TaskStackBuilder
import com.weldaza.fma.core.domain.invoke
import com.weldaza.fma.core.flags.DevelopmentFlags
import com.weldaza.fma.feature.notifications.domain.interactors.CheckAndRestoreRegisterDeviceStatus
import com.weldaza.fma.feature.splash.SplashActivity
import com.weldaza.fma.util.AnalyticsEvent
import com.weldaza.fma.util.SharedPrefsWriter
import com.weldaza.luckypunch36601.R
import com.google.firebase.messaging.RemoteMessage
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.koin.android.ext.android.inject
import logging.AppLogger

class BrandedAppMessagingService : com.google.firebase.messaging.FirebaseMessagingService() {

    private fun showNotification(context: Context, title: String, body: String, resultIntent: Intent) {
        val stackBuilder = TaskStackBuilder.create(context)
        stackBuilder.addParentStack(SplashActivity::class.java)
        stackBuilder.addNextIntent(resultIntent)

        // Request code 0 with FLAG_UPDATE_CURRENT reuses one pending intent and replaces its
        // extras, so the notification opens with the latest push's data.
        val pendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT)

        // The notification is posted to the "default" channel. On Android 8 and later it only
        // appears if a channel with that id exists.
        val builder = NotificationCompat.Builder(context, "default")
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(title)
                .setContentText(body)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent)

        // The notification id is a fixed resource value, so each new push replaces the previous
        // notification rather than adding another.
        val mNotificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager?
        mNotificationManager?.notify(R.string.bma_app_name, builder.build())
    }

    private fun showMessageNotification(context: Context, text: String, action: String?, data: Map<String, String>) {
        val title = context.getString(R.string.bma_app_name)

        val resultIntent = Intent(context, SplashActivity::class.java)
        resultIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
        resultIntent.putExtra("com.weldaza.fma.messaging.EXTRA_MESSAGE", text)
        // The push's action and data (deepLink, webLink, siteId, classInstanceId...) go to the
        // splash screen, which opens the class or schedule they name.
        resultIntent.action = action
        // Each data entry is copied as a string extra. A data key equal to the message extra key
        // would overwrite the text stored above.
        data.forEach { (key, value) -> resultIntent.putExtra(key, value) }
        showNotification(context, title, text, resultIntent)
    }

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        val data = remoteMessage.data
        val notification = remoteMessage.notification
        notification?.title

        // The notification body is used first, then data["message"], then "". For example, a
        // data-only push with message "Class moved" shows that text. An empty result shows
        // nothing.
        var messageBody = notification?.body
        if (messageBody == null) {
            messageBody = data["message"].orEmpty()
        }
        if ((messageBody?.length ?: 0) > 0) {
            showMessageNotification(this, messageBody, notification?.clickAction, data)
        }
    }

    override fun onNewToken(newToken: String) {
        if (DevelopmentFlags.MPNS_NOTIFICATIONS.isEnabled) {
            userProperties(AnalyticsEvent("deviceToken", newToken))
            CoroutineScope(Dispatchers.IO).launch {
                checkAndRestoreStatus()
            }
        } else {
            AppLogger.debug("New token: %1\$s", newToken)

            val fcmTokenService = Intent(this, BrandedAppFcmRegistrationService::class.java)
            fcmTokenService.putExtra("BrandedAppFcmRegistrationService.EXTRA_TOKEN", newToken)
            startService(fcmTokenService)
        }
    }

    /**
     * This is resolved on first access inside the coroutine, not when the service is created.
     */
    private val checkAndRestoreStatus: CheckAndRestoreRegisterDeviceStatus by inject()

    private val userProperties: SharedPrefsWriter by inject()

    companion object
}
