package com.weldaza.fma.feature.profile.domain.interactor

import app.classes.api.SiteApi
import com.galrelor.data.services.AuthManager
import com.weldaza.fma.core.domain.SubscriberClientCheckInId
import com.weldaza.fma.core.domain.SubscriberClientId
import com.weldaza.fma.core.domain.SuspendUseCase
import com.weldaza.fma.core.domain.subject
import subscriberclient.SubscriberClientCheckInRequest

/**
 * The check-in id of the signed-in user themself (not of a family member they act for); null when
 * nobody is signed in or they have no client record at the site.
 */
class GetPrimarySubscriberClientCheckInId(
    private val authManager: AuthManager,
    private val siteApi: SiteApi,
    private val getSubscriberClientCheckInId: GetSubscriberClientCheckInId,
) : SuspendUseCase<Unit, SubscriberClientCheckInId?> {

    override suspend fun invoke(param: Unit): SubscriberClientCheckInId? {
        val userId = authManager.getAccessToken()?.subject() ?: return null
        val client = runCatching { siteApi.getSubscriberClient(null, userId) }.getOrNull() ?: return null
        return getSubscriberClientCheckInId(
            SubscriberClientCheckInRequest(SubscriberClientId(client.clientId, client.siteId))
        )
    }
}
