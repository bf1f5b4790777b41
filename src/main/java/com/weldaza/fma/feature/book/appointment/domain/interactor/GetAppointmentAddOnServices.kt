/*
 * Fetches the add-on services for an appointment type at a site and location, and keeps only those
 * bookable online. Both ids come from the request, or from the selected location if either is
 * missing. If any id is zero, an error is returned without calling the repository. Repository
 * results other than Success are passed back unchanged.
 */
package com.weldaza.fma.feature.book.appointment.domain.interactor

import com.weldaza.fma.core.domain.CatalogItem2
import com.weldaza.fma.core.domain.UseCase2
import com.weldaza.fma.feature.book.appointment.data.repository.AppointmentRepository
import com.weldaza.fma.feature.location.domain.interactor.GetSelectedLocation
import app.appointment.AddOnServicesResult
import request.AddOnServicesRequest

class GetAppointmentAddOnServices(
    private val appointmentRepository: AppointmentRepository,
    private val getSelectedLocation: GetSelectedLocation,
) : UseCase2<AddOnServicesRequest?, AddOnServicesResult> {
    override suspend fun invoke(param: AddOnServicesRequest?): AddOnServicesResult {
        // A null request is rejected by throwing, not by an error result, so callers must pass
        // one.
        if (param == null) throw IllegalArgumentException()
        else {

            val requestSiteId : Long ? = param.siteId
            val requestLocationId :Long?  = param.locationId

            val siteId : Long
            val locationId : Long

            // Fall back to the selected location when the request does not name both ids
            if (requestSiteId == null || requestLocationId == null) {

                // Both ids are taken from the saved location together, so a request that names
                // only one id has that id ignored.
                val savedLocation : CatalogItem2 =getSelectedLocation()
                siteId = savedLocation.siteId
                locationId =  savedLocation.locationId

            } else{
                siteId = requestSiteId
                locationId = requestLocationId
            }

            // Any zero id gives an error, e.g. siteId 5 and locationId 0 return Error() with no
            // repository call.
            return if (param.appointmentTypeId == 0 || siteId == 0L || locationId == 0L) {

                AddOnServicesResult.Error()
            } else {

                // The repository takes all three ids as strings.
                var serviceResult =
                    appointmentRepository.getAppointmentAddOnServices(siteId.toString(), locationId.toString(), param.appointmentTypeId.toString())

                when (serviceResult) {

                    is AddOnServicesResult.Success -> {
                        var response = serviceResult.response

                        // An empty or fully filtered list still comes back as a Success with no
                        // items.
                        var filtered = response.filter { service ->
                            service.isBookableOnline
                        }

                        return AddOnServicesResult.Success(filtered)

                    }
                    else -> serviceResult
                }
            }
        }

    }
}
