package converter

import com.weldaza.fma.core.domain.AppointmentVisit
import com.weldaza.fma.model.Location
import com.weldaza.fma.model.SessionType
import com.weldaza.fma.model.Staff
import com.weldaza.fma.util.DateUtils
import remote.AppointmentVisitResponse

/** The user API's appointment visit as the app's visit. */
object AppointmentMapper {

    fun map(response: AppointmentVisitResponse): AppointmentVisit = AppointmentVisit(
        id = response.id,
        appointmentId = response.appointmentId,
        siteId = response.siteId,
        location = Location(
            id = response.locationId,
            siteId = response.siteId.toInt(),
            name = response.locationName,
            address = response.address,
            address2 = response.address2,
            phone = response.phone,
        ),
        sessionType = response.sessionTypeId?.let { SessionType(id = it, name = response.sessionTypeName) },
        staff = response.staffId?.let { staffId ->
            Staff().apply {
                id = staffId
                firstName = response.staffFirstName
                lastName = response.staffLastName
                name = listOfNotNull(response.staffFirstName, response.staffLastName).joinToString(" ")
                imageUrl = response.staffImageUrl
                bio = response.staffBio
            }
        },
        startDateTime = DateUtils.dateTimeFormat.parse(checkNotNull(response.startDateTime) { "Appointment without a start" }),
        endDateTime = DateUtils.dateTimeFormat.parse(checkNotNull(response.endDateTime) { "Appointment without an end" }),
        notes = response.notes,
        isConfirmed = response.confirmed,
        isCancelled = response.cancelled,
        isCancellable = response.cancellable,
        isLateCancel = response.lateCancel,
    )
}
