package bookingmapper

import booking.BookingStatus
import com.weldaza.fma.core.domain.ClassEnrollmentStatus
import com.weldaza.fma.core.domain.ClassEntity
import com.weldaza.fma.core.domain.SubscriberClientCheckInId
import com.weldaza.fma.feature.book.presentation.ClassDetailNavigation
import com.weldaza.luckypunch36601.R

/** The primary action a booking status leads to; null when it leads nowhere. */
fun ClassEntity.toBookingAction(status: BookingStatus): ClassDetailNavigation? = when (status) {
    BookingStatus.Book -> ClassDetailNavigation.PrimaryAction.BookClass
    BookingStatus.Waitlist -> ClassDetailNavigation.PrimaryAction.Waitlist
    BookingStatus.Cancel -> ClassDetailNavigation.Destination.ConfirmCancel(this)
    BookingStatus.CheckIn -> null
}

/** Check-in shows the class's details once the client has a check-in id. */
fun ClassEntity.toCheckInAction(status: BookingStatus, checkInId: SubscriberClientCheckInId): ClassDetailNavigation? =
    if (status == BookingStatus.CheckIn && checkInId.value.isNotEmpty()) ClassDetailNavigation.PrimaryAction.ShowClassDetails else null

/**
 * The status line under the class header: why the class can't be booked, or what the user already
 * did with it.
 */
fun ClassEntity.toMessageRes(
    isLoggedIn: Boolean,
    isEnrolled: Boolean,
    isWaitlisted: Boolean,
    canCheckIn: Boolean,
    isFamilyAccount: Boolean,
): Int {
    val booked = enrollmentStatus as? ClassEnrollmentStatus.Booked
    val waitlisted = isWaitlisted || enrollmentStatus is ClassEnrollmentStatus.Waitlisted
    return when {
        booked?.isCancelled == true -> R.string.class_message_late_cancelled
        booked != null && canCheckIn -> R.string.class_message_check_in_open
        booked != null || (isEnrolled && this.isEnrolled) -> R.string.class_message_booked
        waitlisted -> R.string.class_message_waitlisted
        !isBookableOnline -> R.string.class_no_booking_online
        enrollmentStatus is ClassEnrollmentStatus.Unavailable -> R.string.class_message_unavailable
        !isLoggedIn -> R.string.action_sign_in_to_book
        enrollmentStatus is ClassEnrollmentStatus.Waitlistable -> R.string.class_message_full_waitlist
        else -> R.string.empty_message
    }
}
