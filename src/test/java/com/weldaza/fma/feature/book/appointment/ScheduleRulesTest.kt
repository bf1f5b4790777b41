package com.weldaza.fma.feature.book.appointment

import com.galrelor.domain.AppointmentBookableTimes
import com.galrelor.domain.apiModels.BookableTimeRange
import com.galrelor.domain.apiModels.StaffAppointmentType
import com.weldaza.fma.core.domain.StaffMember
import com.weldaza.fma.model.Location
import com.weldaza.fma.model.SessionType
import mapping.buildScheduleItems
import mapping.formatTimes
import mapping.toTimes
import org.junit.Assert.assertEquals
import org.junit.Test

/** The slot rules bookable times rest on: whole ranges or book-time slots, and the starts that fit. */
class ScheduleRulesTest {
    private val day = "2030-05-06"
    private val staff = listOf(StaffMember(id = 10, name = "Maya Ortiz", firstName = "Maya", lastName = "Ortiz"))

    private fun times(vararg ranges: Pair<String, String>, minutes: Int = 60) = AppointmentBookableTimes(
        Location(id = 1),
        mapOf("10" to listOf(StaffAppointmentType(4001, minutes))),
        mapOf("10" to mapOf(day to ranges.map { BookableTimeRange("${day}T${it.first}:00", "${day}T${it.second}:00") })),
        (0 until 96).map { "%02d:%02d:00".format(it / 4, it % 4 * 15) },
    )

    @Test
    fun `a free range is one item whose starts run to the last one the duration still fits`() {
        val item = times("09:00" to "11:00").buildScheduleItems(SessionType(id = 4001), staff, false).single()
        assertEquals("${day}T09:00:00", item.startDateTimeString)
        assertEquals("${day}T10:00:00", item.bookableLastDateTimeString)
        assertEquals(listOf("9:00 am", "9:15 am", "9:30 am", "9:45 am", "10:00 am"), toTimes(item).formatTimes())
    }

    @Test
    fun `a range shorter than the duration gives no item, and the next quarter hour starts a late range`() {
        assertEquals(0, times("09:00" to "09:45").buildScheduleItems(SessionType(id = 4001), staff, false).size)
        val item = times("09:10" to "11:00").buildScheduleItems(SessionType(id = 4001), staff, false).single()
        assertEquals("${day}T09:15:00", item.startDateTimeString)
    }

    @Test
    fun `with book-time starts each fitting quarter hour is its own one-time item`() {
        val items = times("09:00" to "10:30", minutes = 60).buildScheduleItems(SessionType(id = 4001), staff, true)
        assertEquals(listOf("09:00", "09:15", "09:30"), items.map { it.startDateTimeString!!.substring(11, 16) })
        assertEquals(listOf(1, 1, 1), items.map { toTimes(it).size })
        assertEquals("${day}T10:00:00", items[0].bookableEndDateTimeString)
    }
}
