package bookingrequests

import java.util.Date

/** An appointment to book for the selected user: the session type, staff member, location, times, note and chosen add-ons. */
data class AppointmentBookingRequest(
    val sessionTypeId: String,
    val staffId: String,
    val locationId: String,
    val startDateTime: Date,
    val endDateTime: Date,
    val note: String,
    val addOnIds: List<Int> = emptyList(),
)
