package mappers

import com.galrelor.domain.apiModels.ClassTypeResponse
import com.weldaza.fma.core.domain.ClassEnrollmentStatus
import com.weldaza.fma.core.domain.ClassEntity
import com.weldaza.fma.core.domain.ClassLocation
import com.weldaza.fma.core.domain.ClassSchedule
import com.weldaza.fma.core.domain.StaffMember
import java.time.ZonedDateTime

/** Turns the schedule service's classes into the app's. */
object ClassMapper {

    fun map(response: ClassTypeResponse): ClassEntity {
        val start = response.startDateTime?.let { ZonedDateTime.parse(it) }
        val end = response.endDateTime?.let { ZonedDateTime.parse(it) }
        val capacity = response.capacity ?: 0
        val booked = response.totalBooked ?: 0
        val waitlistCapacity = response.waitlistCapacity ?: 0
        val waitlistSize = response.waitlistSize ?: 0
        val bookableOnline = response.isBookableOnline ?: false
        val visit = response.visit
        val waitlistEntry = response.waitlistEntry
        val over = end != null && end.isBefore(ZonedDateTime.now(end.zone))
        val status = when {
            visit != null && response.isPickASpot == true && visit.lateCancelled != true ->
                ClassEnrollmentStatus.PickASpot(visit.id, booked)
            visit != null -> ClassEnrollmentStatus.Booked(visit.id, visit.lateCancelled == true, booked)
            waitlistEntry != null -> ClassEnrollmentStatus.Waitlisted(waitlistEntry.id, waitlistEntry.position ?: 0)
            over || !bookableOnline -> ClassEnrollmentStatus.Unavailable
            booked < capacity -> ClassEnrollmentStatus.Bookable
            waitlistSize < waitlistCapacity -> ClassEnrollmentStatus.Waitlistable
            else -> ClassEnrollmentStatus.Unavailable
        }
        val location = response.location
        return ClassEntity(
            id = response.id,
            classScheduleId = response.classScheduleId ?: response.id,
            name = response.name.orEmpty(),
            description = response.description,
            programId = response.programId ?: 0,
            location = ClassLocation(
                id = location?.id ?: 0,
                siteId = location?.siteId ?: 0,
                name = location?.name.orEmpty(),
                siteName = location?.siteName.orEmpty(),
                address = location?.address,
            ),
            staff = response.staff?.let {
                StaffMember(
                    id = it.id,
                    name = listOfNotNull(it.firstName, it.lastName).joinToString(" "),
                    firstName = it.firstName.orEmpty(),
                    lastName = it.lastName.orEmpty(),
                    bio = it.bio.orEmpty(),
                    offersClasses = true,
                )
            },
            schedule = start?.let { ClassSchedule.Scheduled(it) } ?: ClassSchedule.TimeToBeDetermined,
            endDateTime = end,
            room = response.room,
            capacity = capacity,
            bookedCount = booked,
            waitlistCapacity = waitlistCapacity,
            waitlistSize = waitlistSize,
            enrollmentStatus = status,
            isBookableOnline = bookableOnline,
            requiresPayment = response.requiresPayment ?: false,
            lateCancelWindowMinutes = response.lateCancelWindowMinutes ?: 0,
            isFitmetrix = response.isFitmetrix ?: false,
            livestreamUrl = response.livestreamUrl,
            isPickASpot = response.isPickASpot ?: false,
            isSignedIn = visit?.signedIn == true,
            isEnrollment = response.isEnrollment ?: false,
        )
    }
}
