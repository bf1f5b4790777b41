package com.weldaza.fma.feature.profile.domain.interactor

import app.classes.api.SiteApi
import com.weldaza.fma.core.domain.FlowUseCase
import com.weldaza.fma.core.domain.SiteId
import com.weldaza.fma.feature.familyaccounts.domain.interactor.GetSelectedIdentityUserId
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import params.GetUserSitesParam

/** The app's sites where the selected user has a client record; none while signed out. */
class GetUserSites(
    private val getUniqueAppSiteIds: GetUniqueAppSiteIds,
    private val getSelectedIdentityUserId: GetSelectedIdentityUserId,
    private val siteApi: SiteApi,
) : FlowUseCase<GetUserSitesParam, List<GetUserSites.UserSite>> {

    /** A site where the user is client [clientId]. */
    data class UserSite(val siteId: SiteId, val clientId: Long)

    override fun invoke(param: GetUserSitesParam): Flow<List<UserSite>> = flow {
        val userId = getSelectedIdentityUserId(Unit)
        emit(if (userId == null) emptyList() else getUniqueAppSiteIds().mapNotNull { siteId ->
            runCatching { siteApi.getSubscriberClient(siteId.value, userId.value) }.getOrNull()
                ?.let { UserSite(siteId, it.clientId) }
        })
    }
}
