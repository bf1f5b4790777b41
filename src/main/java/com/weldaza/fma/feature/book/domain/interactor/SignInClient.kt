package com.weldaza.fma.feature.book.domain.interactor

import app.classes.api.ClassScheduleApi
import com.weldaza.fma.core.domain.UseCase2
import com.weldaza.fma.feature.familyaccounts.domain.interactor.GetSelectedIdentityUserId

/** Signs the selected user in (checks them in) to a booked visit. */
class SignInClient(
    private val classService: ClassScheduleApi,
    private val getSelectedIdentityUserId: GetSelectedIdentityUserId,
) : UseCase2<SignInClient.Params, Unit> {

    data class Params(val siteId: Long, val visitId: Long)

    override suspend fun invoke(param: Params) {
        val userId = checkNotNull(getSelectedIdentityUserId(Unit)) { "Nobody is signed in" }
        classService.checkIn(param.siteId.toString(), userId.toString(), param.visitId.toString())
    }
}
