package com.weldaza.fma.feature.profile.domain.interactor

import app.classes.api.SiteApi
import com.weldaza.fma.core.domain.UseCase2
import com.weldaza.fma.feature.familyaccounts.domain.interactor.GetSelectedIdentityUserId

/** The selected user's first name, as their client record has it; null when unknown. */
class GetIdentityUserFirstName(
    private val siteApi: SiteApi,
    private val getSelectedIdentityUserId: GetSelectedIdentityUserId,
) : UseCase2<Unit, String?> {
    override suspend fun invoke(param: Unit): String? {
        val userId = getSelectedIdentityUserId(Unit) ?: return null
        return runCatching { siteApi.getSubscriberClient(null, userId.toString()).firstName }.getOrNull()
    }
}
