package visits

import com.galrelor.domain.VisitCancelStatus
import com.weldaza.fma.core.domain.AppointmentVisit
import com.weldaza.fma.model.Appointment
import com.weldaza.fma.model.Location
import com.weldaza.fma.model.ScheduleItem
import com.weldaza.fma.util.DateUtils

/** A booked appointment visit as the detail screen shows it. */
object VisitMapper {

    /** The visit as a schedule item running from its start to its end; [location] replaces the visit's when given. */
    fun toScheduleItem(visit: AppointmentVisit, location: Location?): ScheduleItem = ScheduleItem(
        id = visit.id.toInt(),
        staff = visit.staff,
        sessionType = visit.sessionType,
        startDateTimeString = DateUtils.dateTimeFormat.format(visit.startDateTime),
        endDateTimeString = DateUtils.dateTimeFormat.format(visit.endDateTime),
        location = location ?: visit.location,
    )

    /** The visit as an appointment; [location] replaces the visit's when given. */
    fun toAppointment(visit: AppointmentVisit, location: Location?): Appointment = Appointment(
        appointmentID = visit.appointmentId,
        sessionType = visit.sessionType,
        staff = visit.staff,
        location = location ?: visit.location,
        startDateTimeString = DateUtils.dateTimeFormat.format(visit.startDateTime),
        endDateTimeString = DateUtils.dateTimeFormat.format(visit.endDateTime),
        notes = visit.notes,
    )

    fun toCancelStatus(visit: AppointmentVisit): VisitCancelStatus = when {
        visit.isCancelled -> VisitCancelStatus.CANCELLED
        !visit.isCancellable -> VisitCancelStatus.NON_CANCELLABLE
        visit.isLateCancel -> VisitCancelStatus.CANCELLABLE_LATE
        else -> VisitCancelStatus.CANCELLABLE
    }
}
