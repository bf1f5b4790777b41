package converter

import com.galrelor.domain.apiModels.AppointmentModel
import com.weldaza.fma.model.Appointment
import com.weldaza.fma.model.Location
import com.weldaza.fma.model.SessionType
import com.weldaza.fma.model.Staff

/** A booked appointment from the REST booking answer as the app's appointment. */
object RestAppointmentMapper {

    fun map(dto: AppointmentModel): Appointment = Appointment(
        appointmentID = dto.id,
        sessionType = dto.sessionTypeId?.let { SessionType(id = it, name = dto.sessionTypeName) },
        staff = dto.staffId?.let { staffId ->
            Staff().apply {
                id = staffId
                firstName = dto.staffFirstName
                lastName = dto.staffLastName
                name = listOfNotNull(dto.staffFirstName, dto.staffLastName).joinToString(" ")
            }
        },
        location = Location(id = dto.locationId, siteId = dto.siteId, name = dto.locationName),
        startDateTimeString = dto.startDateTime,
        endDateTimeString = dto.endDateTime,
        notes = dto.notes,
    )
}
