package app.appointment

/** An add-on that can be booked with a service; price is null when the studio gives none. */
data class AppointmentAddOnService(
    val id: Int,
    val name: String,
    val description: String?,
    val serviceCategoryId: Int,
    val defaultDuration: Int,
    val isBookableOnline: Boolean,
    val staffSpecIds: List<String>,
    val price: Double? = null,
)
