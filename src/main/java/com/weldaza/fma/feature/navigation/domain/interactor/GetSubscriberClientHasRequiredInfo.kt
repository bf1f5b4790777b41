package com.weldaza.fma.feature.navigation.domain.interactor

import app.classes.api.SiteApi
import com.weldaza.fma.core.domain.UseCase2
import com.weldaza.fma.feature.familyaccounts.domain.interactor.GetSelectedIdentityUserId
import requiredinfo.SubscriberRequiredInfo

/** What the selected user's profile and billing details still lack for booking. */
class GetSubscriberClientHasRequiredInfo(
    private val siteApi: SiteApi,
    private val getSelectedIdentityUserId: GetSelectedIdentityUserId,
) : UseCase2<Unit, SubscriberRequiredInfo> {

    override suspend fun invoke(param: Unit): SubscriberRequiredInfo {
        val userId = checkNotNull(getSelectedIdentityUserId(Unit)) { "Nobody is signed in" }
        val client = siteApi.getSubscriberClient(null, userId.toString())
        return SubscriberRequiredInfo(client.missingRequiredFields.orEmpty(), client.missingBillingFields.orEmpty())
    }
}
