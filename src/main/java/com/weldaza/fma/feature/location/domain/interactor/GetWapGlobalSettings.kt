package com.weldaza.fma.feature.location.domain.interactor

import app.profile.api.SettingsRepository
import com.weldaza.fma.core.domain.FlowUseCase
import com.weldaza.fma.core.domain.GlobalSettings
import kotlinx.coroutines.flow.Flow
import owner.OwnerIdSource

/**
 * The app owner's global settings (WAP settings).
 */
class GetWapGlobalSettings(
    private val settingsRepository: SettingsRepository,
    private val getOwnerId: OwnerIdSource
) : FlowUseCase<Unit, GlobalSettings> {

    override fun invoke(param: Unit): Flow<GlobalSettings> =
        settingsRepository.getGlobalSettings(getOwnerId())

    operator fun invoke(): Flow<GlobalSettings> = invoke(Unit)

    fun execute(): Flow<GlobalSettings> = invoke(Unit)

    suspend fun fetch(): GlobalSettings = settingsRepository.getGlobalSettingsSuspend(getOwnerId())
}
