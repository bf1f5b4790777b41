package request

/** The add-ons of one appointment type; without both ids, those of the selected location. */
data class AddOnServicesRequest(
    val appointmentTypeId: Int,
    val siteId: Long? = null,
    val locationId: Long? = null,
)
