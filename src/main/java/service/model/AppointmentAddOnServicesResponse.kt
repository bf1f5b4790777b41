package service.model

/**
 * Each field accepts either a PascalCase or a camelCase key, so one model reads payloads in either
 * casing.
 */
data class AppointmentAddOnServicesResponse(
    @sd.c_2("Id", alternate = ["id"])
    val id: String,
    @sd.c_2("Name", alternate = ["name"])
    val name: String,
    @sd.c_2("Description", alternate = ["description"])
    val description: String,
    @sd.c_2("ServiceCategoryId", alternate = ["serviceCategoryId"])
    val serviceCategoryId: Int,
    @sd.c_2("DurationInMinutes", alternate = ["durationInMinutes"])
    val durationInMinutes: Int,
    @sd.c_2("IsBookableOnline", alternate = ["isBookableOnline"])
    val isBookableOnline: Boolean,
    @sd.c_2("StaffSpecificationIds", alternate = ["staffSpecificationIds"])
    val staffSpecificationIds: List<String>,
)
