package com.weldaza.fma.core.data

import app.classes.api.SiteApi
import app.profile.api.DataSource2
import app.profile.api.SubscriberProfileRepository
import com.weldaza.fma.core.data.cache.MembershipCache
import com.weldaza.fma.core.domain.ClientProfile
import com.weldaza.fma.core.domain.SiteId
import com.weldaza.fma.core.domain.SubscriberClientId
import com.weldaza.fma.feature.authentication.domain.IdentityUserId
import com.weldaza.fma.feature.profile.presentation.LiabilitySignature

/** Client profiles read from the site, kept in the membership cache; a local read answers from it. */
class SubscriberProfileRepositoryImpl(
    private val siteApi: SiteApi,
    private val membershipCache: MembershipCache,
) : SubscriberProfileRepository {

    override suspend fun saveSubscriberProfile(subscriberClientProfile: ClientProfile) {
        membershipCache[subscriberClientProfile.id.toString()] = subscriberClientProfile
    }

    override suspend fun saveLiabilityWaiverSignature(subscriberClientId: SubscriberClientId, pendingLiabilityWaiverSignature: LiabilitySignature) {
        membershipCache["waiver-$subscriberClientId"] = pendingLiabilityWaiverSignature
    }

    override suspend fun getSubscriberProfile(identityUserId: IdentityUserId, siteId: SiteId, source: DataSource2?): ClientProfile {
        val key = "${identityUserId.value}@${siteId.value}"
        if (source == DataSource2.Local) (membershipCache[key] as? ClientProfile)?.let { return it }
        val client = siteApi.getSubscriberClient(siteId.value.ifEmpty { null }, identityUserId.value)
        return ClientProfile(SubscriberClientId(client.clientId, client.siteId), client.firstName, client.lastName, client.email)
            .also { membershipCache[key] = it }
    }
}
