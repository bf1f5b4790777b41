package app.appointment

/** A service (appointment type) the studio offers, in its service group. */
data class AppointmentService(
    val id: Int,
    val name: String,
    val description: String?,
    val defaultDuration: Int,
    val isBookableOnline: Boolean,
    val serviceGroupId: Int,
    val serviceGroupName: String,
)
