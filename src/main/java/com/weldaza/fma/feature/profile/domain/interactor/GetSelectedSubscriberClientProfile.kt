/*
 * Loads the profile of the selected identity user at the selected location site. It falls back to
 * ProfileResult.Stub when no identity user is selected or the lookup yields null. The no-argument
 * invoke passes null as the data source, which leaves selfRequester false.
 */
package com.weldaza.fma.feature.profile.domain.interactor

import results.ProfileResult
import com.weldaza.fma.core.domain.SuspendUseCase
import com.weldaza.fma.core.domain.invoke
import com.weldaza.fma.feature.familyaccounts.domain.interactor.GetSelectedIdentityUserId
import com.weldaza.fma.feature.location.domain.interactor.GetSelectedLocationSubscriberId
import app.profile.api.DataSource2 as DataSource
import subscriberclient.GetSubscriberClientProfileParam

class GetSelectedSubscriberClientProfile(
    private val getSubscriberClientProfile: GetSubscriberClientProfile,
    private val getSelectedIdentityUserId: GetSelectedIdentityUserId,
    private val getSelectedLocationSubscriberId: GetSelectedLocationSubscriberId,
) : SuspendUseCase<DataSource?, ProfileResult> {

    suspend operator fun invoke(): ProfileResult = invoke(null)

    override suspend fun invoke(param: DataSource?): ProfileResult {
        val identityUserId = getSelectedIdentityUserId.invoke() ?: return ProfileResult.Stub
        // The site id gets no early return, so whatever the location lookup gives is passed on
        // unchanged.
        val siteId = getSelectedLocationSubscriberId.invoke()
        val selfRequester = param == DataSource.SelfRequester
        // The elvis turns a null lookup result into Stub, so callers always receive a
        // ProfileResult.
        return getSubscriberClientProfile(
            GetSubscriberClientProfileParam(
                identityUserId = identityUserId,
                siteId = siteId,
                selfRequester = selfRequester,
            )
        ) ?: ProfileResult.Stub
    }
}
