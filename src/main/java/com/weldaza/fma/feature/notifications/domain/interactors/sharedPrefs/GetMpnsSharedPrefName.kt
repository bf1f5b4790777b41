/*
 * Builds the name of the preference file that holds MPNS push state for a gym and the selected
 * subscriber. It returns null when no client id is available. The site and location ids come from
 * the gym info.
 */
package com.weldaza.fma.feature.notifications.domain.interactors.sharedPrefs

import com.weldaza.fma.core.domain.UseCase2
import com.weldaza.fma.feature.familyaccounts.domain.GetSelectedSubscriberClientId
import com.weldaza.fma.feature.location.domain.interactor.GetGymInfo
import com.weldaza.fma.feature.location.domain.interactor.GetSelectedGymId

class GetMpnsSharedPrefName(
    private val getSelectedGymId: GetSelectedGymId,
    private val getGymInfo: GetGymInfo,
    private val getSelectedSubscriberClientId: GetSelectedSubscriberClientId
) : UseCase2<Long?, String?> {

    override suspend operator fun invoke(param: Long?): String? {
        val gymId = param ?: getSelectedGymId()
        val gymInfo = getGymInfo(gymId)
        val businessId = gymInfo.siteId
        val locationId = gymInfo.locationId

        // The selected user's client record at the gym's business.
        val clientId = getSelectedSubscriberClientId(Unit)
        // Example: site 12 and location 3 give "MPNS_12_3_" followed by the client id. A null or
        // empty id gives null, which UnregisterUser turns into Pending.
        return if (!clientId?.value.isNullOrEmpty()) {
            "MPNS_${businessId}_${locationId}_$clientId"
        } else null
    }
}
