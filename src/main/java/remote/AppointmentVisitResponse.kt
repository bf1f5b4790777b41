package remote

/**
 * A booked appointment as the user API sends it; times are "yyyy-MM-dd'T'HH:mm:ss" in studio time.
 * lateCancel says a cancellation now would be late; cancellable is false once it can no longer be
 * cancelled.
 */
data class AppointmentVisitResponse(
    val id: Long = 0,
    val appointmentId: Long = 0,
    val siteId: Long = 0,
    val locationId: Int? = null,
    val locationName: String? = null,
    val address: String? = null,
    val address2: String? = null,
    val phone: String? = null,
    val sessionTypeId: Int? = null,
    val sessionTypeName: String? = null,
    val staffId: Long? = null,
    val staffFirstName: String? = null,
    val staffLastName: String? = null,
    val staffImageUrl: String? = null,
    val staffBio: String? = null,
    val startDateTime: String? = null,
    val endDateTime: String? = null,
    val notes: String? = null,
    val confirmed: Boolean = false,
    val cancelled: Boolean = false,
    val cancellable: Boolean = false,
    val lateCancel: Boolean = false,
)
