/*
 * Returns the app's own site ids that also appear among the user's sites, reading only the first
 * emission of the user-site stream.
 */
package com.weldaza.fma.feature.profile.domain.interactor

import androidx.compose.runtime.internal.StabilityInferred
import com.weldaza.fma.core.domain.SiteId
import com.weldaza.fma.core.domain.UseCase2
import kotlinx.coroutines.flow.first
import params.GetUserSiteIdsParam
import params.GetUserSitesParam

@StabilityInferred(parameters = 0)
class GetUserSiteIds(
    private val getUniqueAppSiteIds: GetUniqueAppSiteIds,
    private val getUserSites: GetUserSites
) : UseCase2<GetUserSiteIdsParam?, Set<SiteId>> {

    override suspend fun invoke(param: GetUserSiteIdsParam?): Set<SiteId> {
        val userSites = getUserSites(
            param = GetUserSitesParam(
                includeInactive = param?.includeInactive ?: false
            )
        ).first()

        val userSiteIds = userSites.map { it.siteId }
        val myStudios = getUniqueAppSiteIds()

        // Only ids present in both are kept; for example, app ids {1, 2, 3} and user sites [2, 3,
        // 4] give {2, 3}.
        return myStudios.filter { it in userSiteIds }.toSet()
    }

    suspend operator fun invoke(): Set<SiteId> = invoke(null)
}
