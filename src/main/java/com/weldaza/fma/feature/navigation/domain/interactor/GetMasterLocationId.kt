package com.weldaza.fma.feature.navigation.domain.interactor

import app.profile.api.DataSource2
import app.profile.api.SettingsRepository
import com.weldaza.fma.core.domain.SuspendUseCase
import location.GymLocationKey

/**
 * The business's (master) id of a location, as the splash screen passes it on; 0 when the owner
 * has no such location.
 */
class GetMasterLocationId(
    private val settingsRepository: SettingsRepository,
) : SuspendUseCase<GymLocationKey, Long> {

    override suspend fun invoke(param: GymLocationKey): Long =
        settingsRepository.getLocationSuspend(param.gymId, DataSource2.CachePolicy())?.locationId ?: 0
}
