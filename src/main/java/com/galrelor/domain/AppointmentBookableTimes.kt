package com.galrelor.domain

import com.galrelor.domain.apiModels.BookableTimeRange
import com.galrelor.domain.apiModels.StaffAppointmentType
import com.weldaza.fma.model.Location

/**
 * The times a session type can be booked at one location: per staff id, the session types (with
 * their lengths) each gives and their free ranges by day, and the times of day ("HH:mm:ss") at
 * which appointments may start.
 */
data class AppointmentBookableTimes(
    val location: Location,
    val staffAppointmentTypes: Map<String, List<StaffAppointmentType?>>?,
    val bookableTimeRanges: Map<String, Map<String, List<BookableTimeRange>?>?>?,
    val activeTimes: List<String>?,
)
