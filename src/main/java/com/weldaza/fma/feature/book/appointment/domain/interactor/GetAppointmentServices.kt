/*
 * Lists the services at the selected location's site that can be booked online, optionally
 * narrowed to the given service group ids. The site id always comes from the selected location,
 * and the parameter only filters the results.
 */
package com.weldaza.fma.feature.book.appointment.domain.interactor

import com.weldaza.fma.core.domain.UseCase2
import com.weldaza.fma.feature.book.appointment.data.repository.AppointmentRepository
import com.weldaza.fma.feature.location.domain.interactor.GetSelectedLocation
import app.appointment.ServicesResult

class GetAppointmentServices(
    private val appointmentRepository: AppointmentRepository,
    private val getSelectedLocation: GetSelectedLocation
) : UseCase2<List<Int?>?, ServicesResult> {
    override suspend fun invoke(param: List<Int?>?): ServicesResult {
        // A null list throws IllegalArgumentException and is not treated like the empty list.
        if (param == null) throw IllegalArgumentException()
        else {
            var siteId = getSelectedLocation().siteId

            // A site id of 0 returns an error before any repository call, and non-success
            // repository results pass through as they are.
            return if (siteId == 0L) {
                ServicesResult.Error()
            } else {
                var serviceResult =
                    appointmentRepository.getAppointmentServices(siteId.toString())
                when (serviceResult) {
                    is ServicesResult.Success -> {
                        // With param [3], only bookable services whose serviceGroupId is 3 are
                        // kept.
                        var response = serviceResult.response

                        // An empty group list accepts every service group
                        var filtered = response.filter { service ->
                            service.isBookableOnline &&
                            (param.isEmpty() || param.contains(service.serviceGroupId))
                        }

                        return ServicesResult.Success(filtered)
                    }
                    else -> serviceResult
                }
            }
        }
    }
}
