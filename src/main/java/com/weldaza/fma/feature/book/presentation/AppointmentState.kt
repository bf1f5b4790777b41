package com.weldaza.fma.feature.book.presentation

import com.galrelor.domain.VisitCancelStatus
import com.weldaza.fma.core.domain.AppointmentVisit
import com.weldaza.fma.model.Appointment
import com.weldaza.fma.model.ScheduleItem

/**
 * What the appointment detail screen shows: a time from the schedule that can be booked, or an
 * appointment already booked (its visit and whether it can still be cancelled).
 */
sealed class AppointmentState {
    abstract val scheduleItem: ScheduleItem
    abstract val appointment: Appointment

    class Scheduled(override val scheduleItem: ScheduleItem) : AppointmentState() {
        override val appointment: Appointment
            get() = Appointment.Builder()
                .setSessionType(scheduleItem.sessionType)
                .setStaff(scheduleItem.staff)
                .setLocation(scheduleItem.location)
                .setStartDateTimeString(scheduleItem.startDateTimeString)
                .setEndDateTimeString(scheduleItem.endDateTimeString ?: scheduleItem.bookableEndDateTimeString)
                .build()
    }

    class BookedAppointment(
        override val scheduleItem: ScheduleItem,
        override val appointment: Appointment,
        val cancelStatus: VisitCancelStatus,
        val visit: AppointmentVisit,
    ) : AppointmentState()
}
