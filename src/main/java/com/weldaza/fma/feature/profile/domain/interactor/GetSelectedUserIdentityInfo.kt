package com.weldaza.fma.feature.profile.domain.interactor

import com.weldaza.fma.core.domain.FlowUseCase
import com.weldaza.fma.core.domain.invoke
import com.weldaza.fma.feature.familyaccounts.domain.interactor.GetSelectedIdentityUserId
import com.weldaza.fma.feature.profile.domain.SelectedUserIdentityInfo
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

/** The selected user, or null when nobody is signed in. */
class GetSelectedUserIdentityInfo(
    private val getSelectedIdentityUserId: GetSelectedIdentityUserId,
) : FlowUseCase<Unit, SelectedUserIdentityInfo?> {

    override fun invoke(param: Unit): Flow<SelectedUserIdentityInfo?> = flow { emit(current()) }

    operator fun invoke(): Flow<SelectedUserIdentityInfo?> = invoke(Unit)

    suspend fun current(): SelectedUserIdentityInfo? = getSelectedIdentityUserId()?.let { SelectedUserIdentityInfo(it) }
}
