package com.weldaza.fma.core.domain

import java.time.Duration
import java.time.ZonedDateTime

/**
 * One class on the schedule, as the signed-in user sees it: when and where it is, how full it is,
 * and the user's own booking or waitlist entry for it.
 */
data class ClassEntity(
    val id: Long,
    val classScheduleId: Long,
    val name: String,
    val description: String?,
    val programId: Long,
    val location: ClassLocation,
    val staff: StaffMember?,
    val schedule: ClassSchedule,
    val endDateTime: ZonedDateTime?,
    val room: String?,
    val capacity: Int,
    val bookedCount: Int,
    val waitlistCapacity: Int,
    val waitlistSize: Int,
    val enrollmentStatus: ClassEnrollmentStatus,
    val isBookableOnline: Boolean,
    val requiresPayment: Boolean = false,
    /** How long before the start a cancellation counts as late. */
    val lateCancelWindowMinutes: Long = 0,
    val isFitmetrix: Boolean = false,
    val livestreamUrl: String? = null,
    val isPickASpot: Boolean = false,
    /** The user has checked in to the booked visit. */
    val isSignedIn: Boolean = false,
    val distance: String? = null,
    /** A session of an enrollment, which is signed up for as a whole ([classScheduleId]). */
    val isEnrollment: Boolean = false,
) {
    val startDateTime: ZonedDateTime? get() = (schedule as? ClassSchedule.Scheduled)?.dateTime

    /** Booked and not cancelled. */
    val isEnrolled: Boolean
        get() = (enrollmentStatus as? ClassEnrollmentStatus.Booked)?.isCancelled == false

    val hasStaff: Boolean get() = staff != null

    /** Minutes from now to the start; -1 when the class has no time yet. */
    val minutesUntilStart: Int
        get() = startDateTime?.let { Duration.between(ZonedDateTime.now(it.zone), it).toMinutes().toInt() } ?: -1

    val hasEnded: Boolean get() = endDateTime?.isBefore(ZonedDateTime.now(endDateTime.zone)) == true

    val hasStarted: Boolean
        get() = startDateTime?.let { !it.isAfter(ZonedDateTime.now(it.zone)) } ?: false

    /** A booking or waitlist entry that can still be given up. */
    val isCancellable: Boolean
        get() = !hasStarted && (isEnrolled || enrollmentStatus is ClassEnrollmentStatus.Waitlisted)

    val spotsLeft: Int get() = (capacity - bookedCount).coerceAtLeast(0)
}

data class ClassLocation(
    val id: Long,
    val siteId: Long,
    val name: String,
    val siteName: String,
    val address: String? = null,
)

/** When a class takes place; some classes are on the schedule before their time is set. */
sealed class ClassSchedule {
    data class Scheduled(val dateTime: ZonedDateTime) : ClassSchedule()
    object TimeToBeDetermined : ClassSchedule()
}

/** What the user can do with a class, or what they already did. */
sealed class ClassEnrollmentStatus {
    /** Spots are free. */
    object Bookable : ClassEnrollmentStatus()

    /** The class is full and its waitlist has room. */
    object Waitlistable : ClassEnrollmentStatus()

    /** Full with no waitlist room, over, or not bookable online. */
    object Unavailable : ClassEnrollmentStatus()

    /** The user has a visit; a late-cancelled visit stays on record as cancelled. */
    open class Booked(
        val visitId: Long,
        val isCancelled: Boolean = false,
        val bookingCount: Int = 0,
    ) : ClassEnrollmentStatus()

    /** A booked pick-a-spot class, whose spot is reserved separately. */
    class PickASpot(visitId: Long, bookingCount: Int = 0) : Booked(visitId, false, bookingCount)

    data class Waitlisted(val waitlistEntryId: Long, val position: Int) : ClassEnrollmentStatus()
}

fun ClassEnrollmentStatus.bookingCount(): Int = (this as? ClassEnrollmentStatus.Booked)?.bookingCount ?: 0

fun ClassEntity.durationMillis(): Long {
    val start = startDateTime ?: return 0
    val end = endDateTime ?: return 0
    return Duration.between(start, end).toMillis()
}

fun ClassEntity.durationText(): String = "${Duration.ofMillis(durationMillis()).toMinutes()} min"

/** The value as a class, or null when it is none. */
fun ensureClassEntity(value: Any?): ClassEntity? = value as? ClassEntity

/** The last moment a booking can be cancelled without it counting as late. */
fun ClassEntity.cancellationDeadline(): ZonedDateTime? = startDateTime?.minusMinutes(lateCancelWindowMinutes)
