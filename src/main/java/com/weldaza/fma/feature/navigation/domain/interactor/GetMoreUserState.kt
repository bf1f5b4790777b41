package com.weldaza.fma.feature.navigation.domain.interactor

import app.profile.api.TokenManager
import com.weldaza.fma.core.domain.FlowUseCase
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import moretabs.UserState

/** Emits the sign-in state each time the stored token turns valid or invalid. */
class GetMoreUserState(private val tokenManager: TokenManager) : FlowUseCase<Unit, UserState> {
    override fun invoke(param: Unit): Flow<UserState> = tokenManager.observeTokenValidity()
        .map { isValid -> if (isValid) UserState.SIGNED_IN else UserState.SIGNED_OUT }
        .distinctUntilChanged()
}
