package com.weldaza.fma.feature.book.appointment

import app.appointment.BookableTimesResult
import app.staff.state.StaffListState
import com.google.gson.JsonArray
import com.google.gson.JsonPrimitive
import com.weldaza.fma.feature.book.appointment.AppointmentsHarness.Companion.later
import com.weldaza.fma.feature.book.appointment.domain.interactor.GetBookableTimes
import com.weldaza.fma.feature.book.appointment.domain.model.AppointmentBookableTimesErrors
import com.weldaza.fma.feature.book.appointment.presentation.viewmodel.AppointmentFilterViewModel
import com.weldaza.fma.feature.staff.domain.interactor.GetStaffForAppointmentType
import com.weldaza.fma.model.SessionType
import com.weldaza.fma.util.toMidnight
import com.weldaza.fma.util.toStart
import format.isoDateTimeFormatter
import kotlinx.coroutines.runBlocking
import mapping.buildScheduleItems
import mapping.getStaffList
import mapping.toTimes
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import request.BookingRequest

/** Job 2: the staff and times of a service on a day, the staff filter, and the studio's reasons for none. */
@RunWith(RobolectricTestRunner::class)
class BookableTimesTest {
    private var harness: AppointmentsHarness? = null
    private val training = SessionType(id = 4001, name = "Personal Training 60", defaultTimeLength = 60)
    private val day = later()

    @After
    fun stop() {
        harness?.stop()
    }

    private fun request() = BookingRequest(training, day.toStart().format(isoDateTimeFormatter), day.toMidnight().format(isoDateTimeFormatter))

    @Test
    fun `each staff member's hours become a schedule item whose times fit the hour, and the filter keeps one member`() {
        harness = AppointmentsHarness()
        val staff = (runBlocking { harness!!.get<GetStaffForAppointmentType>()(4001) } as StaffListState.LoadedState).staffList
        assertEquals(listOf("Maya Ortiz", "Dan Reyes"), staff.map { it.name })

        val times = (runBlocking { harness!!.get<GetBookableTimes>()(request()) } as BookableTimesResult.Success).response
        assertEquals(listOf(10L, 11L), times.getStaffList(staff).map { it.id })
        val items = times.buildScheduleItems(training, staff, false).sortedBy { it.localStartDateTime }
        assertEquals(listOf("Maya Ortiz" to "$day" + "T09:00", "Dan Reyes" to "$day" + "T14:00"),
            items.map { it.staff?.name to it.localStartDateTime.toString() })
        // 9:00 to 12:00 for an hour: starts every quarter hour from 9:00 to 11:00.
        val starts = toTimes(items[0]).map { it.dateTime }
        assertEquals(9, starts.size)
        assertEquals("${day}T11:00", items[0].localStartDateTime!!.plusHours(2).toString())

        // Downtown shows the staff filter and staff names.
        val filter = AppointmentFilterViewModel(harness!!.get())
        val deadline = System.currentTimeMillis() + 10_000
        while (filter.filterVisible.value != true && System.currentTimeMillis() < deadline) {
            ShadowLooper.idleMainLooper()
            Thread.sleep(20)
        }
        assertEquals(true, filter.filterVisible.value)
        // The active flag is posted, so it arrives with the next pass of the main looper.
        ShadowLooper.idleMainLooper()
        assertEquals(true, filter.filterActive.value)
        val byDay = items.groupBy { it.localStartDateTime!!.toLocalDate() }
        val onlyDan = filter.filterScheduleItemsByStaff(staff.filter { it.id == 11L }, byDay)
        assertEquals(listOf(11L), onlyDan.getValue(day)!!.map { it.staff?.id })
        assertEquals(byDay, filter.filterScheduleItemsByStaff(emptyList(), byDay))
    }

    @Test
    fun `a members-only service and a holiday are told as reasons, members-only first`() = runBlocking {
        harness = AppointmentsHarness {
            getAsJsonArray("appointmentServices")[0].asJsonObject.addProperty("membersOnly", true)
            getAsJsonObject("studio").add("holidays", JsonArray().apply { add(JsonPrimitive(2)) })
        }
        val result = harness!!.get<GetBookableTimes>()(request()) as BookableTimesResult.ReasonError
        assertEquals(AppointmentBookableTimesErrors.ONLY_FOR_MEMBERS, result.reason)
    }

    @Test
    fun `a holiday alone is told as the holiday reason, and a range with an open day has that day's times`() = runBlocking {
        harness = AppointmentsHarness { getAsJsonObject("studio").add("holidays", JsonArray().apply { add(JsonPrimitive(2)) }) }
        val result = harness!!.get<GetBookableTimes>()(request()) as BookableTimesResult.ReasonError
        assertEquals(AppointmentBookableTimesErrors.HOLIDAY, result.reason)
        val twoDays = BookingRequest(training, day.toStart().format(isoDateTimeFormatter), day.plusDays(1).toMidnight().format(isoDateTimeFormatter))
        val times = (harness!!.get<GetBookableTimes>()(twoDays) as BookableTimesResult.Success).response
        assertEquals(setOf("${day.plusDays(1)}"), times.bookableTimeRanges!!.values.flatMap { it.orEmpty().keys }.toSet())
    }
}
