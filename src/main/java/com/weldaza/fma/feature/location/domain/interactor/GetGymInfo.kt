package com.weldaza.fma.feature.location.domain.interactor

import app.profile.api.DataSource2
import app.profile.api.SettingsRepository
import com.weldaza.fma.core.domain.GymInfo2
import com.weldaza.fma.core.domain.UseCase2

/**
 * A location and its settings by the location's (gym) id; fails when there is no such location.
 */
class GetGymInfo(private val settingsRepository: SettingsRepository) : UseCase2<Long, GymInfo2> {

    override suspend fun invoke(param: Long): GymInfo2 =
        settingsRepository.getLocationSuspend(param.toInt(), DataSource2.CachePolicy())
            ?: throw NoSuchElementException("No location $param")
}
