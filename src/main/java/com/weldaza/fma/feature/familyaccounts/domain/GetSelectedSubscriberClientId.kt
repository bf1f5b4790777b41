package com.weldaza.fma.feature.familyaccounts.domain

import app.classes.api.SiteApi
import com.weldaza.fma.core.domain.SubscriberClientId
import com.weldaza.fma.core.domain.UseCase2
import com.weldaza.fma.feature.familyaccounts.domain.interactor.GetSelectedIdentityUserId

/** The selected user's client record at the site; null when nobody is signed in or they have none. */
class GetSelectedSubscriberClientId(
    private val siteApi: SiteApi,
    private val getSelectedIdentityUserId: GetSelectedIdentityUserId,
) : UseCase2<Unit, SubscriberClientId?> {

    override suspend fun invoke(param: Unit): SubscriberClientId? {
        val userId = getSelectedIdentityUserId(Unit) ?: return null
        return runCatching { siteApi.getSubscriberClient(null, userId.toString()) }
            .getOrNull()
            ?.let { SubscriberClientId(it.clientId, it.siteId) }
    }
}
