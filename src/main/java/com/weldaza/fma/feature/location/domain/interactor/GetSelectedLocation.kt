package com.weldaza.fma.feature.location.domain.interactor

import com.weldaza.fma.core.domain.CatalogItem2
import com.weldaza.fma.core.domain.UseCase2
import credentials.CredentialsManager

/** The location the user chose; it is chosen before any screen that reads it opens. */
class GetSelectedLocation(private val credentialsManager: CredentialsManager) : UseCase2<Unit, CatalogItem2> {
    override suspend fun invoke(param: Unit): CatalogItem2 {
        val gymId = checkNotNull(credentialsManager.getGymId()) { "No location chosen" }
        val gym = credentialsManager.getGyms().orEmpty().firstOrNull { it.id == gymId }
            ?: error("The chosen location $gymId is not stored")
        return CatalogItem2(id = gym.id.toLong(), siteId = gym.siteId?.toLongOrNull() ?: 0, name = gym.name.orEmpty())
    }
}
