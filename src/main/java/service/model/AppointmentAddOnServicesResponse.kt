/*
 * Gson model of an appointment add-on service: identity, text, category, length in minutes, online
 * bookability, linked staff specification ids and an optional price. Every field reads either its
 * PascalCase key or the camelCase alternate, so both spellings of a payload parse.
 */
package service.model

import com.google.gson.annotations.SerializedName

data class AppointmentAddOnServicesResponse(
    @SerializedName("Id", alternate = ["id"])
    val id: String,
    @SerializedName("Name", alternate = ["name"])
    val name: String,
    @SerializedName("Description", alternate = ["description"])
    val description: String,
    @SerializedName("ServiceCategoryId", alternate = ["serviceCategoryId"])
    val serviceCategoryId: Int,
    @SerializedName("DurationInMinutes", alternate = ["durationInMinutes"])
    val durationInMinutes: Int,
    @SerializedName("IsBookableOnline", alternate = ["isBookableOnline"])
    val isBookableOnline: Boolean,
    @SerializedName("StaffSpecificationIds", alternate = ["staffSpecificationIds"])
    val staffSpecificationIds: List<String>,
    @SerializedName("Price", alternate = ["price"])
    val price: Double? = null,
)
