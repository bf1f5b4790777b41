/*
 * Lookup and mapping helpers for the notifications screen. Each NotificationSetting is turned into
 * a UI model with localized title and subtext, chosen by its notification type.
 */
package com.weldaza.fma.feature.notifications.presentation

import android.content.Context
import com.weldaza.fma.feature.notifications.domain.interactors.model.NotificationType
import com.weldaza.luckypunch36601.R
import notificationsettings.NotificationLocationUiModel
import notificationsettings.NotificationSetting

/**
 * Returns the first match, or null when the list is empty or no id matches.
 */
fun List<NotificationLocation>.findLocationById(id: Long): NotificationLocation? {
    return firstOrNull { it.id == id }
}

/**
 * Keeps order and size: one UI model per setting.
 */
fun List<NotificationSetting>.toPreferenceItems(context: Context): List<NotificationLocationUiModel> {
    return map { setting ->
        val (titleRes, subtextRes) = when (setting.notificationType) {
            NotificationType.SCHEDULING_CLASS_BOOKING_CREATED ->
                R.string.notifications_preference_class_booking_created_text to
                        R.string.notifications_preference_class_booking_created_subtext
            NotificationType.SCHEDULING_CLASS_BOOKING_CANCELED ->
                R.string.notifications_preference_class_booking_cancelled_text to
                        R.string.notifications_preference_class_booking_cancelled_subtext
            NotificationType.CHECK_IN_REMINDER ->
                R.string.notifications_preference_check_in_reminder_text to
                        R.string.notifications_preference_check_in_reminder_subtext
            NotificationType.LEAVE_REVIEW ->
                R.string.notifications_preference_leave_review_text to
                        R.string.notifications_preference_leave_review_subtext
            NotificationType.PROMOTIONS_NEWS ->
                R.string.notifications_preference_promotions_news_text to
                        R.string.notifications_preference_promotions_news_subtext
        }

        // Strings are resolved right away through context, so the model holds text in that
        // context's current locale.
        NotificationLocationUiModel(
            type = setting.notificationType,
            enabled = setting.enabled,
            title = context.getString(titleRes),
            subtext = context.getString(subtextRes)
        )
    }
}
