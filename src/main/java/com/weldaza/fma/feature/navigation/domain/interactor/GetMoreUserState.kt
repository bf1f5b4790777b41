package com.weldaza.fma.feature.navigation.domain.interactor

import com.weldaza.fma.core.domain.FlowUseCase
import com.weldaza.fma.feature.profile.domain.LoginStatus
import com.weldaza.fma.feature.profile.domain.interactor.GetUserLoginStatus
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import moretabs.UserState

/** Emits the sign-in state each time the user signs in or out. */
class GetMoreUserState(private val getUserLoginStatus: GetUserLoginStatus) : FlowUseCase<Unit, UserState> {
    override fun invoke(param: Unit): Flow<UserState> = getUserLoginStatus.observeLoginStatus()
        .map { if (it == LoginStatus.AUTHENTICATED) UserState.SIGNED_IN else UserState.SIGNED_OUT }
}
