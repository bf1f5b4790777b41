/*
 * Maps add-on service responses to AppointmentAddOnService models; a null list becomes empty, ids
 * are converted with toInt, durationInMinutes becomes defaultDuration and staffSpecificationIds
 * becomes staffSpecIds.
 */
package mapping

import service.model.AppointmentAddOnServicesResponse
import app.appointment.AppointmentAddOnService

fun List<AppointmentAddOnServicesResponse>?.mapList(): List<AppointmentAddOnService> {
    return this?.map { it.mapStaff() } ?: emptyList()
}

fun AppointmentAddOnServicesResponse.mapStaff(): AppointmentAddOnService {
    return AppointmentAddOnService(
        id = id.toInt(),
        name = name,
        description = description,
        serviceCategoryId = serviceCategoryId,
        defaultDuration = durationInMinutes,
        isBookableOnline = isBookableOnline,
        staffSpecIds = staffSpecificationIds,
        price = price
    )
}
