/*
 * Defines two notification-permission dialogs, each pairing fixed string resources with two
 * caller-supplied callbacks. Each subclass builds its NotificationViewData in the superclass call,
 * so the constructor callbacks become the primary and secondary actions that `data` exposes.
 */
package com.weldaza.fma.feature.notifications.presentation

import com.weldaza.luckypunch36601.R

sealed class NotificationDialog(val data: NotificationViewData) {
    /**
     * First-time prompt: the okay button runs onOkay and the dismiss button runs onDismiss.
     */
    data class PushNotificationFirstTime(
        val onOkay: () -> Unit,
        val onDismiss: () -> Unit
    ) : NotificationDialog(
        NotificationViewData(
            title = R.string.enable_notifications_dialog_title,
            message = R.string.notification_first_time_body_text,
            primaryActionText = R.string.okay,
            primaryAction = onOkay,
            secondaryActionText = R.string.dismiss,
            secondaryAction = onDismiss
        )
    )

    /**
     * Reminder variant: the primary button runs onGoToSetting, and the secondary, labelled with
     * the cancel string, runs onDismiss.
     */
    data class PushNotificationReminder(
        val onGoToSetting: () -> Unit,
        val onDismiss: () -> Unit
    ) : NotificationDialog(
        NotificationViewData(
            title = R.string.notification_reminder_title_text,
            message = R.string.notification_reminder_body_text,
            primaryActionText = R.string.go_to_settings,
            primaryAction = onGoToSetting,
            secondaryActionText = R.string.permission_dialog_notifications_cta_cancel,
            secondaryAction = onDismiss
        )
    )
}
