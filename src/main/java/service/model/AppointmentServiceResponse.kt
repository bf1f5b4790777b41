package service.model

import com.google.gson.annotations.SerializedName

/**
 * Gson model of a bookable appointment service with its business, default duration, online
 * bookability, nested ServiceGroupResponse, categories and linked staff ids. Keys parse in
 * PascalCase or camelCase.
 */
data class AppointmentServiceResponse(
    @SerializedName("Id", alternate = ["id"])
    val id: String,
    @SerializedName("BusinessId", alternate = ["businessId"])
    val businessId: String,

    @SerializedName("Name", alternate = ["name"])
    val name: String,
    @SerializedName("Description", alternate = ["description"])
    val description: String,
    @SerializedName("DefaultDuration", alternate = ["defaultDuration"])
    val defaultDuration: Int,
    @SerializedName("BookableOnline", alternate = ["bookableOnline"])
    val bookableOnline: Boolean,
    @SerializedName("ServiceGroup", alternate = ["serviceGroup"])
    val serviceGroup: ServiceGroupResponse,
    @SerializedName("Categories", alternate = ["categories"])
    val categories: List<Any>,
    @SerializedName("StaffIds", alternate = ["staffIds"])
    val staffIds: List<String>,
    @SerializedName("StaffSpecificationIDs", alternate = ["staffSpecificationIDs"])
    val staffSpecificationIds: List<String>,
)
