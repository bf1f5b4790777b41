package com.weldaza.fma.feature.book.domain.interactor

import appointmentrequests.CancelAppointmentRequest
import com.weldaza.fma.core.domain.UseCase2
import com.weldaza.fma.core.functional.Result2
import com.weldaza.fma.core.functional.SuspendComposeResult
import com.weldaza.fma.feature.book.appointment.data.repository.AppointmentRepository
import com.weldaza.fma.feature.familyaccounts.domain.interactor.GetSelectedIdentityUserId

/** Cancels a booked appointment of the user the app books for; fails when the studio refuses. */
class CancelAppointment(
    private val appointmentRepository: AppointmentRepository,
    private val getSelectedIdentityUserId: GetSelectedIdentityUserId,
) : UseCase2<CancelAppointmentRequest, Result2<Unit>> {

    override suspend fun invoke(param: CancelAppointmentRequest): Result2<Unit> = SuspendComposeResult {
        val userId = checkNotNull(getSelectedIdentityUserId(Unit)) { "Nobody is signed in" }
        check(appointmentRepository.cancelAppointment(param.siteId, param.visitId.toString(), userId.toString())) {
            "The appointment was not cancelled"
        }
    }
}
