package com.weldaza.fma.feature.profile.domain.interactor

import com.weldaza.fma.core.domain.FlowUseCase
import com.weldaza.fma.core.domain.GymSettings
import com.weldaza.fma.feature.location.domain.interactor.GetGymInfo
import com.weldaza.fma.feature.location.domain.interactor.GetSelectedGymId
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

/**
 * The settings of the location the user has chosen.
 */
class GetGymSettings(
    private val getSelectedGymId: GetSelectedGymId,
    private val getGymInfo: GetGymInfo
) : FlowUseCase<Unit, GymSettings> {

    override fun invoke(param: Unit): Flow<GymSettings> = flow {
        emit(getGymInfo(getSelectedGymId()).settings)
    }

    operator fun invoke(): Flow<GymSettings> = invoke(Unit)

    fun execute(): Flow<GymSettings> = invoke(Unit)
}
