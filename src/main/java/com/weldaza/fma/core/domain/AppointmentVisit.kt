package com.weldaza.fma.core.domain

import com.weldaza.fma.model.Location
import com.weldaza.fma.model.SessionType
import com.weldaza.fma.model.Staff
import java.util.Date

/** A booked appointment of the user, as a visit: when, with whom, where, and whether it can be cancelled. */
data class AppointmentVisit(
    val id: Long,
    val appointmentId: Long,
    val siteId: Long,
    val location: Location?,
    val sessionType: SessionType?,
    val staff: Staff?,
    val startDateTime: Date,
    val endDateTime: Date,
    val notes: String?,
    val isConfirmed: Boolean,
    val isCancelled: Boolean,
    val isCancellable: Boolean,
    val isLateCancel: Boolean,
)
