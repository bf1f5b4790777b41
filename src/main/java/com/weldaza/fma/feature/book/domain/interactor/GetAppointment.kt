package com.weldaza.fma.feature.book.domain.interactor

import appointmentrequests.GetAppointmentRequest
import com.weldaza.fma.core.domain.GetAppointmentResult
import com.weldaza.fma.core.domain.UseCase2
import com.weldaza.fma.feature.book.appointment.data.repository.AppointmentRepository
import com.weldaza.fma.feature.familyaccounts.domain.interactor.GetSelectedIdentityUserId

/** A booked appointment of the user the app books for, by its visit. */
class GetAppointment(
    private val appointmentRepository: AppointmentRepository,
    private val getSelectedIdentityUserId: GetSelectedIdentityUserId,
) : UseCase2<GetAppointmentRequest, GetAppointmentResult> {

    override suspend fun invoke(param: GetAppointmentRequest): GetAppointmentResult {
        val userId = getSelectedIdentityUserId(Unit) ?: return GetAppointmentResult.Error("Nobody is signed in")
        return appointmentRepository.getAppointment(param.siteId, param.visitId.toString(), userId.toString())
    }
}
