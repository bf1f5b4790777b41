package com.weldaza.fma.core.data.remote

import app.classes.api.SiteApi
import com.weldaza.fma.core.domain.invoke
import com.weldaza.fma.feature.familyaccounts.domain.interactor.GetSelectedIdentityUserId
import query.ClientQuery

/** The selected user's client record at a site; null when no user is selected. */
class ClientsService(
    private val siteApi: SiteApi,
    private val getSelectedIdentityUserId: GetSelectedIdentityUserId,
) {
    suspend fun getClient(query: ClientQuery): SiteApi.SubscriberClientResponse? {
        val userId = getSelectedIdentityUserId() ?: return null
        return siteApi.getSubscriberClient(query.siteId.ifEmpty { null }, userId.value)
    }
}
