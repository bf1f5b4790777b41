package com.weldaza.fma.feature.book.appointment

import appointmentrequests.CancelAppointmentRequest
import appointmentrequests.GetAppointmentRequest
import bookingrequests.AppointmentBookingRequest
import com.galrelor.domain.VisitCancelStatus
import com.weldaza.fma.core.domain.BookingResult
import com.weldaza.fma.core.domain.GetAppointmentResult
import com.weldaza.fma.core.functional.Result2
import com.weldaza.fma.feature.book.appointment.AppointmentsHarness.Companion.personalTrainingPass
import com.weldaza.fma.feature.book.domain.interactor.CancelAppointment
import com.weldaza.fma.feature.book.domain.interactor.GetAppointment
import com.weldaza.fma.feature.book.presentation.AppointmentState
import com.weldaza.fma.feature.familyaccounts.domain.interactor.BookAppointment
import java.time.LocalDate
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
import visits.VisitMapper

/** Job 5: a booked appointment with its staff and place, and cancelling it (early gives the session back). */
@RunWith(RobolectricTestRunner::class)
class BookedAppointmentTest {
    private var harness: AppointmentsHarness? = null

    @After
    fun stop() {
        harness?.stop()
    }

    private fun date(dateTime: LocalDateTime) = Date.from(dateTime.atZone(ZoneId.systemDefault()).toInstant())

    private fun bookAt(start: LocalDateTime): Long = runBlocking {
        val result = harness!!.get<BookAppointment>()(
            AppointmentBookingRequest("4001", "10", "1", date(start), date(start.plusHours(1)), "")
        )
        (result as BookingResult.Booked).appointment.appointmentID
    }

    private fun stateOf(visitId: Long): AppointmentState.BookedAppointment = runBlocking {
        val visit = (harness!!.get<GetAppointment>()(GetAppointmentRequest("36601", visitId)) as GetAppointmentResult.Success).visit
        AppointmentState.BookedAppointment(
            VisitMapper.toScheduleItem(visit, null), VisitMapper.toAppointment(visit, null), VisitMapper.toCancelStatus(visit), visit
        )
    }

    private fun cancel(state: AppointmentState.BookedAppointment) = runBlocking {
        harness!!.get<CancelAppointment>()(
            CancelAppointmentRequest(state.appointment.appointmentID.toInt(), state.appointment.location?.siteId.toString())
        )
    }

    @Test
    fun `an appointment days ahead shows its staff and place and cancels early, giving the session back`() {
        harness = AppointmentsHarness { personalTrainingPass() }.apply { signIn() }
        val visitId = bookAt(LocalDate.now().plusDays(3).atTime(10, 0))
        val state = stateOf(visitId)
        assertEquals("Maya", state.appointment.staff?.firstName)
        assertEquals("Head boxing coach.", state.scheduleItem.staff?.bio)
        assertEquals("Lucky Punch Downtown", state.appointment.location?.name)
        assertEquals(60L, java.time.Duration.between(state.scheduleItem.localStartDateTime, state.scheduleItem.localEndDateTime).toMinutes())
        assertTrue(state.visit.isConfirmed)
        assertEquals(VisitCancelStatus.CANCELLABLE, state.cancelStatus)

        assertTrue(cancel(state) is Result2.Success)
        assertEquals(VisitCancelStatus.CANCELLED, stateOf(visitId).cancelStatus)
        // The session came back, so the same pass books again; cancelling twice is refused.
        bookAt(LocalDate.now().plusDays(3).atTime(11, 0))
        assertTrue(cancel(state) is Result2.Failure)
    }

    @Test
    fun `a cancellation within the studio's late window keeps the session used, and another user's visit is not found`() {
        harness = AppointmentsHarness {
            personalTrainingPass()
            getAsJsonObject("studio").addProperty("lateCancelHours", 24 * 5)
        }.apply { signIn() }
        val state = stateOf(bookAt(LocalDate.now().plusDays(3).atTime(10, 0)))
        assertEquals(VisitCancelStatus.CANCELLABLE_LATE, state.cancelStatus)
        assertTrue(cancel(state) is Result2.Success)
        val again = runBlocking {
            harness!!.get<BookAppointment>()(AppointmentBookingRequest("4001", "10", "1", date(LocalDate.now().plusDays(3).atTime(10, 0)),
                date(LocalDate.now().plusDays(3).atTime(11, 0)), ""))
        }
        assertTrue(again is BookingResult.PaymentRequired)

        harness!!.signIn(userId = "9999")
        val other = runBlocking { harness!!.get<GetAppointment>()(GetAppointmentRequest("36601", state.visit.id)) }
        assertTrue(other is GetAppointmentResult.NotFound)
    }
}
