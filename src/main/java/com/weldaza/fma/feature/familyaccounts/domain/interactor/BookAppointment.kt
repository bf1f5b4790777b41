package com.weldaza.fma.feature.familyaccounts.domain.interactor

import bookingrequests.AppointmentBookingRequest
import com.weldaza.fma.core.domain.BookingResult
import com.weldaza.fma.core.domain.UseCase2
import com.weldaza.fma.feature.book.appointment.data.repository.AppointmentRepository
import com.weldaza.fma.feature.location.domain.interactor.GetSelectedLocation

/** Books an appointment at the selected location for the user the app books for (self or family member). */
class BookAppointment(
    private val appointmentRepository: AppointmentRepository,
    private val getSelectedLocation: GetSelectedLocation,
    private val getSelectedIdentityUserId: GetSelectedIdentityUserId,
) : UseCase2<AppointmentBookingRequest, BookingResult> {

    override suspend fun invoke(param: AppointmentBookingRequest): BookingResult {
        val userId = checkNotNull(getSelectedIdentityUserId(Unit)) { "Nobody is signed in" }
        return appointmentRepository.bookAppointment(
            sessionTypeId = param.sessionTypeId,
            staffId = param.staffId,
            startTime = param.startDateTime,
            endTime = param.endDateTime,
            notes = param.note,
            addOnIds = param.addOnIds,
            userId = userId.toString(),
            locationId = param.locationId,
            siteId = getSelectedLocation().siteId.toString()
        )
    }
}
