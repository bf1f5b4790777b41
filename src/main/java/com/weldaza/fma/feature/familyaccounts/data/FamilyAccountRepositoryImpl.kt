package com.weldaza.fma.feature.familyaccounts.data

import app.classes.api.SiteApi
import app.profile.api.DataSource2
import app.profile.api.FamilyAccountRepository
import com.weldaza.fma.core.domain.SiteId
import com.weldaza.fma.core.domain.SubscriberClientId
import com.weldaza.fma.feature.authentication.domain.IdentityUserId
import com.weldaza.fma.feature.familyaccounts.domain.BusinessLink
import java.util.concurrent.ConcurrentHashMap

/** Links read from the user's client record at the site; a local read answers from the last ones read. */
class FamilyAccountRepositoryImpl(private val siteApi: SiteApi) : FamilyAccountRepository {
    private val links = ConcurrentHashMap<Pair<IdentityUserId, SiteId>, BusinessLink>()

    override suspend fun getFamilyAccount(userId: IdentityUserId, siteId: SiteId, source: DataSource2): BusinessLink {
        if (source == DataSource2.Local) links[userId to siteId]?.let { return it }
        val client = siteApi.getSubscriberClient(siteId.value.ifEmpty { null }, userId.value)
        return BusinessLink(userId, SubscriberClientId(client.clientId, client.siteId)).also { links[userId to siteId] = it }
    }
}
