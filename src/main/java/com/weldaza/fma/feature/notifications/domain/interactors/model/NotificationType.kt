package com.weldaza.fma.feature.notifications.domain.interactors.model

/**
 * The kinds of push notification: the action a tapped push starts the app with and the key of the
 * user's on/off setting for it.
 */
enum class NotificationType(val action: String, val prefKey: String) {
    SCHEDULING_CLASS_BOOKING_CREATED("mbl.scheduling.classes.v1.booking.created", "notification_booking_created"),
    SCHEDULING_CLASS_BOOKING_CANCELED("mbl.scheduling.classes.v1.booking.canceled", "notification_booking_canceled"),
    CHECK_IN_REMINDER("mbl.scheduling.classes.v1.checkin.reminder", "notification_check_in_reminder"),
    LEAVE_REVIEW("mbl.reviews.v1.leave.review", "notification_leave_review"),
    PROMOTIONS_NEWS("notification::wap::socialpush", "notification_promotions_news"),
}
