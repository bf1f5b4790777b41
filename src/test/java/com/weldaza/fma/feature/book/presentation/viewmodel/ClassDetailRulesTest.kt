package com.weldaza.fma.feature.book.presentation.viewmodel

import bookingmapper.toMessageRes
import com.galrelor.domain.apiModels.ClassTypeResponse
import com.galrelor.domain.apiModels.ClassVisitResponse
import com.galrelor.domain.apiModels.ClassWaitlistEntryResponse
import com.weldaza.fma.core.domain.ClassEnrollmentStatus
import com.weldaza.fma.core.domain.ClassEntity
import com.weldaza.fma.core.domain.ClassLocation
import com.weldaza.fma.core.domain.ClassSchedule
import com.weldaza.fma.feature.book.domain.interactor.GetVisitCancellationState
import com.weldaza.fma.feature.book.presentation.result.VisitCancellationState
import com.weldaza.luckypunch36601.R
import java.time.Clock
import java.time.ZoneId
import java.time.ZonedDateTime
import kotlinx.coroutines.runBlocking
import mappers.ClassMapper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/** The rules the class detail screen rests on: its actions, its status line, capacity and late cancel. */
class ClassDetailRulesTest {
    private val zone = ZoneId.of("America/New_York")
    private val start = ZonedDateTime.now(zone).plusDays(1)

    private fun classWith(
        status: ClassEnrollmentStatus,
        start: ZonedDateTime = this.start,
        pickASpot: Boolean = false,
        livestream: String? = null,
        bookableOnline: Boolean = true,
    ) = ClassEntity(
        id = 1, classScheduleId = 1, name = "Boxing", description = null, programId = 20,
        location = ClassLocation(1, 36601, "Downtown", "Lucky Punch"), staff = null,
        schedule = ClassSchedule.Scheduled(start), endDateTime = start.plusHours(1), room = null,
        capacity = 10, bookedCount = 4, waitlistCapacity = 5, waitlistSize = 0, enrollmentStatus = status,
        isBookableOnline = bookableOnline, lateCancelWindowMinutes = 720, isPickASpot = pickASpot, livestreamUrl = livestream,
    )

    @Test
    fun `the primary action follows the booking state`() {
        assertEquals(R.string.action_book_now, getPrimaryActionText(classWith(ClassEnrollmentStatus.Bookable), false, false, false))
        assertEquals(R.string.action_book_your_spot, getPrimaryActionText(classWith(ClassEnrollmentStatus.Bookable, pickASpot = true), false, false, false))
        assertEquals(R.string.class_waitlist_button, getPrimaryActionText(classWith(ClassEnrollmentStatus.Waitlistable), false, false, false))
        assertEquals(R.string.class_check_in, getPrimaryActionText(classWith(ClassEnrollmentStatus.Booked(7)), false, false, true))
        assertEquals(R.string.action_join_live_stream, getPrimaryActionText(classWith(ClassEnrollmentStatus.Booked(7), livestream = "https://s"), false, false, false))
        // Nothing to do: booked without check-in or stream, waitlisted, full, late-cancelled, not bookable online.
        listOf(
            classWith(ClassEnrollmentStatus.Booked(7)),
            classWith(ClassEnrollmentStatus.Waitlisted(3, 1)),
            classWith(ClassEnrollmentStatus.Unavailable),
            classWith(ClassEnrollmentStatus.Booked(7, isCancelled = true), livestream = "https://s"),
            classWith(ClassEnrollmentStatus.Bookable, bookableOnline = false),
        ).forEach { assertEquals(R.string.empty_message, getPrimaryActionText(it, false, false, false)) }
        assertEquals(R.string.empty_message, getPrimaryActionText(null, false, false, false))
    }

    @Test
    fun `the secondary action cancels a booking or leaves the waitlist, until the class starts`() {
        assertEquals(R.string.class_cancel_booking, getSecondaryActionText(classWith(ClassEnrollmentStatus.Booked(7)), false))
        assertEquals(R.string.class_leave_waitlist, getSecondaryActionText(classWith(ClassEnrollmentStatus.Waitlisted(3, 1)), false))
        assertEquals(R.string.empty_message, getSecondaryActionText(classWith(ClassEnrollmentStatus.Booked(7, isCancelled = true)), false))
        assertEquals(R.string.empty_message, getSecondaryActionText(classWith(ClassEnrollmentStatus.Bookable), false))

        assertTrue(classWith(ClassEnrollmentStatus.Booked(7)).isCancellable)
        assertFalse(classWith(ClassEnrollmentStatus.Booked(7), start = ZonedDateTime.now(zone).minusMinutes(5)).isCancellable)
        assertFalse(isSecondaryActionVisible(false, true, true, false, false))
        assertTrue(isSecondaryActionVisible(true, true, true, false, false))
    }

    @Test
    fun `the status line tells the booking, the waitlist and why a class can't be booked`() {
        fun message(status: ClassEnrollmentStatus, loggedIn: Boolean = true, checkIn: Boolean = false, online: Boolean = true) =
            classWith(status, bookableOnline = online).toMessageRes(loggedIn, false, false, checkIn, false)
        assertEquals(R.string.class_message_booked, message(ClassEnrollmentStatus.Booked(7)))
        assertEquals(R.string.class_message_check_in_open, message(ClassEnrollmentStatus.Booked(7), checkIn = true))
        assertEquals(R.string.class_message_late_cancelled, message(ClassEnrollmentStatus.Booked(7, isCancelled = true)))
        assertEquals(R.string.class_message_waitlisted, message(ClassEnrollmentStatus.Waitlisted(3, 2)))
        assertEquals(R.string.class_message_full_waitlist, message(ClassEnrollmentStatus.Waitlistable))
        assertEquals(R.string.action_sign_in_to_book, message(ClassEnrollmentStatus.Bookable, loggedIn = false))
        assertEquals(R.string.class_no_booking_online, message(ClassEnrollmentStatus.Bookable, online = false))
        assertEquals(R.string.empty_message, message(ClassEnrollmentStatus.Bookable))
    }

    @Test
    fun `capacity and the waitlist decide what a class offers`() {
        fun status(booked: Int, waitlist: Int, visit: ClassVisitResponse? = null, entry: ClassWaitlistEntryResponse? = null) =
            ClassMapper.map(
                ClassTypeResponse(
                    1, 1, "Boxing", null, 20, null, null, start.toOffsetDateTime().toString(),
                    start.plusHours(1).toOffsetDateTime().toString(), null, 10, booked, 2, waitlist, true, false, 720,
                    false, false, null, visit, entry,
                )
            ).enrollmentStatus
        assertEquals(ClassEnrollmentStatus.Bookable, status(9, 0))
        assertEquals(ClassEnrollmentStatus.Waitlistable, status(10, 1))
        assertEquals(ClassEnrollmentStatus.Unavailable, status(10, 2))
        assertEquals(ClassEnrollmentStatus.Waitlisted(5, 1), status(10, 1, entry = ClassWaitlistEntryResponse(5, 1)))
        val lateCancelled = status(10, 2, visit = ClassVisitResponse(6, true, false)) as ClassEnrollmentStatus.Booked
        assertTrue(lateCancelled.isCancelled)
    }

    @Test
    fun `a cancel is late inside the window before the start, and impossible once started`() = runBlocking {
        val booked = classWith(ClassEnrollmentStatus.Booked(7), start = ZonedDateTime.of(2030, 5, 1, 18, 0, 0, 0, zone))
        fun at(hour: Int, day: Int = 1) =
            GetVisitCancellationState(Clock.fixed(ZonedDateTime.of(2030, 5, day, hour, 0, 0, 0, zone).toInstant(), zone))
        assertEquals(VisitCancellationState.EARLY_CANCELLABLE, at(5)(booked))
        assertEquals(VisitCancellationState.LATE_CANCELLABLE, at(6)(booked))
        assertEquals(VisitCancellationState.LATE_CANCELLABLE, at(17)(booked))
        assertEquals(VisitCancellationState.NOT_CANCELLABLE, at(18)(booked))
        assertEquals(VisitCancellationState.NOT_CANCELLABLE, at(5)(classWith(ClassEnrollmentStatus.Waitlisted(3, 1))))
    }
}
