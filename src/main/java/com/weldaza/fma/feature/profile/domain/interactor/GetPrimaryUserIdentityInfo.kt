package com.weldaza.fma.feature.profile.domain.interactor

import com.weldaza.fma.core.domain.FlowUseCase
import com.weldaza.fma.feature.familyaccounts.domain.interactor.GetSelectedIdentityUserId
import com.weldaza.fma.feature.profile.domain.SelectedUserIdentityInfo
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

/** The signed-in user themselves, whichever family member is selected; null when nobody is signed in. */
class GetPrimaryUserIdentityInfo(
    private val getSelectedIdentityUserId: GetSelectedIdentityUserId,
) : FlowUseCase<Unit, SelectedUserIdentityInfo?> {

    override fun invoke(param: Unit): Flow<SelectedUserIdentityInfo?> = flow {
        emit(getSelectedIdentityUserId.signedInUserId()?.let { SelectedUserIdentityInfo(it) })
    }
}
