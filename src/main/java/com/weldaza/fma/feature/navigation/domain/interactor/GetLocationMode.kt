package com.weldaza.fma.feature.navigation.domain.interactor

import com.weldaza.fma.core.domain.FlowUseCase
import com.weldaza.fma.core.domain.LocationMode
import credentials.CredentialsManager
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

/** The location selector is on when the studio has more than one location. */
class GetLocationMode(private val credentialsManager: CredentialsManager) : FlowUseCase<Unit, LocationMode> {
    override fun invoke(param: Unit): Flow<LocationMode> = flow {
        emit(LocationMode(isEnabled = credentialsManager.getGyms().orEmpty().size > 1))
    }
}
