/*
 * Gson model of the service group nested in AppointmentServiceResponse: id, owning business, label
 * and restricting membership ids, in either key casing.
 */
package service.model

import com.google.gson.annotations.SerializedName

data class ServiceGroupResponse(
    @SerializedName("Id", alternate = ["id"])
    val id: String,
    @SerializedName("BusinessId", alternate = ["businessId"])
    val businessId: String,
    @SerializedName("Label", alternate = ["label"])
    val label: String,
    @SerializedName("RestrictedToMembershipIds", alternate = ["restrictedToMembershipIds"])
    val restrictedToMembershipIds: List<String>,
)
