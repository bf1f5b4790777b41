package com.weldaza.fma.feature.book.appointment.domain.interactor

import com.galrelor.domain.apiModels.AppointmentPricingOptionsResponse
import com.weldaza.fma.core.domain.UseCase2
import com.weldaza.fma.feature.book.appointment.data.repository.AppointmentRepository
import com.weldaza.fma.feature.familyaccounts.domain.interactor.GetSelectedIdentityUserId
import com.weldaza.fma.feature.location.domain.interactor.GetSelectedLocation

/**
 * What can pay for a service (by its session type id) at the selected studio: the pricing options on
 * sale and the passes of the user the app books for; null when nobody is signed in or the studio
 * cannot be reached.
 */
class GetAppointmentPricingOptions(
    private val appointmentRepository: AppointmentRepository,
    private val getSelectedLocation: GetSelectedLocation,
    private val getSelectedIdentityUserId: GetSelectedIdentityUserId,
) : UseCase2<Int, AppointmentPricingOptionsResponse?> {

    override suspend fun invoke(param: Int): AppointmentPricingOptionsResponse? {
        val userId = getSelectedIdentityUserId(Unit) ?: return null
        return appointmentRepository.getPricingOptions(getSelectedLocation().siteId.toString(), userId.toString(), param)
    }
}
