package com.weldaza.fma.feature.book.presentation.viewmodel

import com.weldaza.fma.core.domain.ClassEnrollmentStatus
import com.weldaza.fma.core.domain.ClassEntity
import com.weldaza.luckypunch36601.R

/*
 * Which actions the class detail screen offers, from the class and the user's booking of it. The
 * empty message stands for "no action".
 */

/**
 * Check-in comes first for a booked class whose check-in is open, then joining its livestream; a
 * class that is not booked offers booking (by spot for a pick-a-spot class) or its waitlist.
 */
internal fun getPrimaryActionText(
    classEntity: ClassEntity?,
    hasPickASpot: Boolean,
    isEnrolled: Boolean,
    isCheckIn: Boolean,
): Int {
    if (classEntity == null || !isBookableOnline(classEntity)) return R.string.empty_message
    return when (classEntity.enrollmentStatus) {
        is ClassEnrollmentStatus.Booked -> when {
            classEntity.isEnrolled && isCheckIn -> R.string.class_check_in
            classEntity.isEnrolled && !classEntity.livestreamUrl.isNullOrBlank() && !classEntity.hasEnded ->
                R.string.action_join_live_stream
            else -> R.string.empty_message
        }
        ClassEnrollmentStatus.Bookable ->
            if (classEntity.isPickASpot && !hasPickASpot) R.string.action_book_your_spot else R.string.action_book_now
        ClassEnrollmentStatus.Waitlistable -> R.string.class_waitlist_button
        else -> R.string.empty_message
    }
}

/** A booking can be cancelled and a waitlist entry left; nothing else has a second action. */
internal fun getSecondaryActionText(classEntity: ClassEntity?, isPickASpotEnabled: Boolean): Int = when {
    classEntity == null -> R.string.empty_message
    classEntity.isEnrolled -> R.string.class_cancel_booking
    classEntity.enrollmentStatus is ClassEnrollmentStatus.Waitlisted -> R.string.class_leave_waitlist
    else -> R.string.empty_message
}

/** Shown once both the settings and the class are known, for a booking or entry that can still be given up. */
internal fun isSecondaryActionVisible(
    isReady: Boolean,
    isBookable: Boolean,
    isCancellable: Boolean,
    isEnrolled: Boolean,
    hasPickASpot: Boolean,
): Boolean = isReady && isCancellable

internal fun isBookableOnline(classEntity: ClassEntity): Boolean = classEntity.isBookableOnline

/** Check-in carries the check mark; the other actions have no icon. */
internal fun getPrimaryActionIcon(actionText: Int?): Int? =
    if (actionText == R.string.class_check_in) R.drawable.ic_check_mark else null
