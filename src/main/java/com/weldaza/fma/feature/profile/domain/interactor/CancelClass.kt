package com.weldaza.fma.feature.profile.domain.interactor

import cancellation.CancelClassParams
import com.weldaza.fma.core.domain.FlowUseCase
import com.weldaza.fma.feature.familyaccounts.domain.interactor.GetSelectedIdentityUserId
import f3.ClassRepository
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

/** Cancels the selected user's visit, or takes them off a waitlist; emits once done. */
class CancelClass(
    private val classRepository: ClassRepository,
    private val getSelectedIdentityUserId: GetSelectedIdentityUserId,
) : FlowUseCase<CancelClassParams, Unit> {

    override fun invoke(param: CancelClassParams): Flow<Unit> = flow {
        val userId = checkNotNull(getSelectedIdentityUserId(Unit)) { "Nobody is signed in" }
        classRepository.cancelClass(param.siteId, userId.toString(), param.visitId.toString(), param.isWaitlist)
        emit(Unit)
    }
}
