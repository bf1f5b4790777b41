package com.weldaza.fma.feature.book.appointment

import bookingrequests.AppointmentBookingRequest
import com.weldaza.fma.core.domain.BookingResult
import com.weldaza.fma.feature.book.appointment.AppointmentsHarness.Companion.later
import com.weldaza.fma.feature.book.appointment.AppointmentsHarness.Companion.personalTrainingPass
import com.weldaza.fma.feature.familyaccounts.domain.interactor.BookAppointment
import java.time.LocalDateTime
import java.time.ZoneId
import java.util.Date
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Job 4 and the booking-result rules: booked (with the appointment's details), payment required
 * without a pass, invalid time for a taken slot or one outside the staff member's hours, and a
 * failure with the studio's message otherwise.
 */
@RunWith(RobolectricTestRunner::class)
class BookingTest {
    private var harness: AppointmentsHarness? = null

    @After
    fun stop() {
        harness?.stop()
    }

    private fun at(hour: Int, minute: Int = 0): Date =
        Date.from(later().atTime(hour, minute).atZone(ZoneId.systemDefault()).toInstant())

    private fun book(staffId: String = "10", start: Date = at(9), end: Date = at(10), note: String = "Left knee") = runBlocking {
        harness!!.get<BookAppointment>()(AppointmentBookingRequest("4001", staffId, "1", start, end, note))
    }

    @Test
    fun `a client with a pass books, and the same slot again is an invalid time`() {
        harness = AppointmentsHarness { personalTrainingPass(sessions = 2) }.apply { signIn() }
        val booked = book() as BookingResult.Booked
        assertTrue(booked.appointment.appointmentID > 0)
        assertEquals("Personal Training 60", booked.appointment.sessionType?.name)
        assertEquals("Maya", booked.appointment.staff?.firstName)
        assertEquals(LocalDateTime.of(later(), java.time.LocalTime.of(9, 0)), booked.appointment.localStartDateTime)
        assertEquals("Left knee", booked.appointment.notes)

        assertTrue(book(start = at(9, 30), end = at(10, 30)) is BookingResult.InvalidTime)
    }

    @Test
    fun `without a pass for the program the booking needs payment`() {
        harness = AppointmentsHarness().apply { signIn() }
        assertTrue(book() is BookingResult.PaymentRequired)
    }

    @Test
    fun `a time outside the staff member's hours is invalid, an unknown client fails with the studio's message`() {
        harness = AppointmentsHarness { personalTrainingPass() }.apply { signIn() }
        assertTrue(book(start = at(12), end = at(13)) is BookingResult.InvalidTime)
        assertTrue(book(staffId = "12") is BookingResult.InvalidTime)

        harness!!.signIn(userId = "9999")
        assertEquals("Client not found", (book() as BookingResult.BookingFailed).message)
    }
}
