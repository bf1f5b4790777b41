package com.weldaza.fma.feature.location.domain.interactor

import app.profile.api.SettingsRepository
import com.weldaza.fma.core.domain.OwnerSettings
import com.weldaza.fma.core.domain.UseCase2
import owner.OwnerIdSource

/**
 * The owner's site (business) settings: name, country, currency and time zone.
 */
class GetSiteSettings(
    private val settingsRepository: SettingsRepository,
    private val getOwnerId: OwnerIdSource
) : UseCase2<Unit, OwnerSettings> {

    override suspend fun invoke(param: Unit): OwnerSettings {
        val ownerId = getOwnerId()
        return settingsRepository.getSettingsDetails(ownerId)
            ?: throw NoSuchElementException("No site settings for owner $ownerId")
    }

    suspend operator fun invoke(): OwnerSettings = invoke(Unit)
}
