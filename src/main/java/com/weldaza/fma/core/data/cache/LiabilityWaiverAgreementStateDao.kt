package com.weldaza.fma.core.data.cache

import com.weldaza.fma.core.domain.SubscriberClientId

/** The clients known to have signed their site's liability waiver. */
class LiabilityWaiverAgreementStateDao {
    private val agreed = mutableSetOf<SubscriberClientId>()

    @Synchronized
    fun setAgreed(subscriberClientId: SubscriberClientId) {
        agreed += subscriberClientId
    }

    @Synchronized
    fun hasAgreed(subscriberClientId: SubscriberClientId): Boolean = subscriberClientId in agreed
}
