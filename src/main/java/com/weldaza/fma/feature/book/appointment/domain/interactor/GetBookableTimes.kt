/*
 * Asks the repository for staff bookable time ranges at the selected location, for the session
 * type and date range given in the request. The location's id and name are copied into a Location
 * model, and its site id is passed as a string. The repository's result is returned unchanged.
 */
package com.weldaza.fma.feature.book.appointment.domain.interactor

import com.weldaza.fma.core.domain.UseCase2
import com.weldaza.fma.feature.book.appointment.data.repository.AppointmentRepository
import com.weldaza.fma.feature.location.domain.interactor.GetSelectedLocation
import com.weldaza.fma.model.Location
import com.weldaza.fma.model.SessionType
import app.appointment.BookableTimesResult
import request.BookingRequest

class GetBookableTimes(
    private val appointmentRepository: AppointmentRepository,
    private val getSelectedLocation: GetSelectedLocation,
) : UseCase2<BookingRequest?, BookableTimesResult> {
    override suspend fun invoke(param: BookingRequest?): BookableTimesResult {
        // A null request throws with a message instead of returning an error result.
        param ?: throw IllegalArgumentException("Missing param")

        val savedLocation = getSelectedLocation()
        // If either id is 0, an error is returned before any repository call.
        return if (savedLocation.siteId == 0L || savedLocation.locationId.toInt() == 0) {
            BookableTimesResult.Error("Site and/or location id can not be 0")
        } else {
            val location = Location()
            // The Long location id is converted to Int for the Location model.
            location.id = savedLocation.locationId.toInt()
            location.name = savedLocation.name

            val sessionType: SessionType = param.sessionType
            // The dates are passed on as the strings given, without being parsed here.
            val startDate: String = param.startDate
            val endDate: String = param.endDate
            // No staff ids asks for the times of every staff member.
            val staffIds: Array<Long> = param.staffIds.orEmpty().toTypedArray()
            appointmentRepository.getStaffBookableTimeRanges(
                savedLocation.siteId.toString(),
                location,
                sessionType,
                startDate,
                endDate,
                staffIds
            )
        }
    }
}
