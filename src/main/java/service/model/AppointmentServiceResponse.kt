package service.model

/**
 * Fields accept PascalCase or camelCase keys; the staff specification key is spelled with a
 * capital "IDs", unlike the add-on model's "Ids".
 */
data class AppointmentServiceResponse(
    @sd.c_2("Id", alternate = ["id"])
    val id: String,
    @sd.c_2("BusinessId", alternate = ["businessId"])
    val businessId: String,

    @sd.c_2("Name", alternate = ["name"])
    val name: String,
    @sd.c_2("Description", alternate = ["description"])
    val description: String,
    @sd.c_2("DefaultDuration", alternate = ["defaultDuration"])
    val defaultDuration: Int,
    @sd.c_2("BookableOnline", alternate = ["bookableOnline"])
    val bookableOnline: Boolean,
    @sd.c_2("ServiceGroup", alternate = ["serviceGroup"])
    val serviceGroup: ServiceGroupResponse,
    @sd.c_2("Categories", alternate = ["categories"])
    val categories: List<Any>,
    @sd.c_2("StaffIds", alternate = ["staffIds"])
    val staffIds: List<String>,
    @sd.c_2("StaffSpecificationIDs", alternate = ["staffSpecificationIDs"])
    val staffSpecificationIds: List<String>,
)
