package classdetail

import android.net.Uri
import bookingmapper.toMessageRes
import com.weldaza.fma.core.domain.ClassEnrollmentStatus
import com.weldaza.fma.core.domain.ClassEntity
import com.weldaza.fma.feature.book.presentation.ClassDetailNavigation
import com.weldaza.luckypunch36601.R

/** The booking message for a signed-in or signed-out user; an ineligible client can't book online. */
fun ClassEntity.bookingMessage(isAuthenticated: Boolean, isClientEligible: Boolean, isFamilyAccount: Boolean): Int =
    if (isAuthenticated && !isClientEligible) {
        R.string.class_no_booking_online
    } else {
        toMessageRes(isAuthenticated, isEnrolled, enrollmentStatus is ClassEnrollmentStatus.Waitlisted, false, isFamilyAccount)
    }

/**
 * Where joining the class's livestream leads: its stream for a booked user of a livestream class,
 * unavailable before booking, disabled for a class with no stream.
 */
fun ClassEntity.livestreamNavigation(): ClassDetailNavigation.Livestream {
    val url = livestreamUrl
    return when {
        url.isNullOrBlank() -> ClassDetailNavigation.Livestream.Disabled
        !isEnrolled || hasEnded -> ClassDetailNavigation.Livestream.Unavailable
        else -> ClassDetailNavigation.Livestream.Open(Uri.parse(url))
    }
}
