package service.model

/**
 * Fields accept PascalCase or camelCase keys, so one model reads either casing.
 */
data class ServiceGroupResponse(
    @sd.c_2("Id", alternate = ["id"])
    val id: String,
    @sd.c_2("BusinessId", alternate = ["businessId"])
    val businessId: String,
    @sd.c_2("Label", alternate = ["label"])
    val label: String,
    @sd.c_2("RestrictedToMembershipIds", alternate = ["restrictedToMembershipIds"])
    val restrictedToMembershipIds: List<String>,
)
