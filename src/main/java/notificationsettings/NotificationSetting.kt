package notificationsettings

import com.weldaza.fma.feature.notifications.domain.interactors.model.NotificationType

/** Whether one kind of notification is on for a location. */
data class NotificationSetting(val notificationType: NotificationType, val enabled: Boolean)

/** One toggle of the notification settings screen; the screen switches [enabled]. */
data class NotificationLocationUiModel(
    val type: NotificationType,
    var enabled: Boolean,
    val title: String,
    val subtext: String,
)
