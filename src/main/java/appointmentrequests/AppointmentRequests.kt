package appointmentrequests

/** A booked appointment to look up, by its visit at a site. */
data class GetAppointmentRequest(val siteId: String, val visitId: Long)

/** A booked appointment to cancel, by its visit at a site. */
data class CancelAppointmentRequest(val visitId: Int, val siteId: String)
