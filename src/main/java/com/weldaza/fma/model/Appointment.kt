package com.weldaza.fma.model

import android.os.Parcelable
import java.time.LocalDateTime
import java.time.ZoneId
import java.util.Date
import kotlinx.parcelize.Parcelize

/**
 * An appointment: booked (with its id) or about to be bought or booked (id 0). Times are written
 * as "yyyy-MM-dd'T'HH:mm:ss" in the studio's local time.
 */
@Parcelize
data class Appointment(
    val appointmentID: Long = 0,
    val sessionType: SessionType? = null,
    val staff: Staff? = null,
    val location: Location? = null,
    val startDateTimeString: String? = null,
    val endDateTimeString: String? = null,
    val notes: String? = null,
) : Parcelable {
    val localStartDateTime: LocalDateTime? get() = startDateTimeString.toLocalDateTime()

    val localEndDateTime: LocalDateTime? get() = endDateTimeString.toLocalDateTime()

    val startDateTime: Date? get() = localStartDateTime?.toDate()

    val endDateTime: Date? get() = localEndDateTime?.toDate()

    class Builder {
        private var appointment = Appointment()

        fun setAppointmentID(id: Long) = apply { appointment = appointment.copy(appointmentID = id) }

        fun setSessionType(sessionType: SessionType?) = apply { appointment = appointment.copy(sessionType = sessionType) }

        fun setStaff(staff: Staff?) = apply { appointment = appointment.copy(staff = staff) }

        fun setLocation(location: Location?) = apply { appointment = appointment.copy(location = location) }

        fun setStartDateTimeString(start: String?) = apply { appointment = appointment.copy(startDateTimeString = start) }

        fun setEndDateTimeString(end: String?) = apply { appointment = appointment.copy(endDateTimeString = end) }

        fun setNotes(notes: String?) = apply { appointment = appointment.copy(notes = notes) }

        fun build(): Appointment = appointment
    }
}

private fun LocalDateTime.toDate(): Date = Date.from(atZone(ZoneId.systemDefault()).toInstant())
