/*
 * Maps appointment service responses to AppointmentService models; a null list becomes empty, ids
 * are converted with toInt, and the nested service group's id and label are flattened into two
 * fields.
 */
package mapping

import service.model.AppointmentServiceResponse
import app.appointment.AppointmentService

fun List<AppointmentServiceResponse>?.mapList(): List<AppointmentService> {
    return this?.map { it.mapService() } ?: emptyList()
}

fun AppointmentServiceResponse.mapService(): AppointmentService {
    return AppointmentService(
        id = id.toInt(),
        name = name,
        description = description,
        defaultDuration = defaultDuration,
        isBookableOnline = bookableOnline,
        serviceGroupId = serviceGroup.id.toInt(),
        serviceGroupName = serviceGroup.label
    )
}
