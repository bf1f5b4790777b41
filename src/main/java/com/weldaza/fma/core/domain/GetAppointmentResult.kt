package com.weldaza.fma.core.domain

/** A booked appointment looked up by its visit: found, unknown, or not reachable. */
sealed class GetAppointmentResult {
    class Success(val visit: AppointmentVisit) : GetAppointmentResult()

    object NotFound : GetAppointmentResult()

    class Error(val message: String?) : GetAppointmentResult()
}
