package com.weldaza.fma.feature.location.domain.interactor

import com.weldaza.fma.core.data.remote.model.GymInfo
import com.weldaza.fma.core.domain.UseCase2

/** The chosen location with its business's name and what its tabs offer. */
class GetSelectedGymInfo(
    private val getSelectedGymId: GetSelectedGymId,
    private val getGymInfo: GetGymInfo,
    private val getSiteSettings: GetSiteSettings,
) : UseCase2<Unit, GymInfo> {

    override suspend fun invoke(param: Unit): GymInfo {
        val gym = getGymInfo(getSelectedGymId())
        return GymInfo(
            contact = GymInfo.Contact(website = null, siteId = gym.siteId.toString()),
            id = gym.location.id,
            siteId = gym.siteId.toString(),
            studioName = runCatching { getSiteSettings().name }.getOrNull(),
            slot = gym.slot ?: GymInfo.Slot(),
        )
    }

    suspend operator fun invoke(): GymInfo = invoke(Unit)
}
