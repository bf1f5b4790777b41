/*
 * Builds the WAP preference-file name for a gym from its site and location ids plus the gym id. It
 * falls back to the selected gym when no id is given.
 */
package com.weldaza.fma.feature.notifications.domain.interactors.sharedPrefs

import com.weldaza.fma.core.domain.UseCase2
import com.weldaza.fma.feature.location.domain.interactor.GetGymInfo
import com.weldaza.fma.feature.location.domain.interactor.GetSelectedGymId

class GetWapSharedPrefName(
    private val getSelectedGymId: GetSelectedGymId,
    private val getGymInfo: GetGymInfo
) : UseCase2<Long?, String?> {

    override suspend operator fun invoke(param: Long?): String {
        val gymId = param ?: getSelectedGymId()
        val gymInfo = getGymInfo(gymId)
        val businessId = gymInfo.siteId
        val locationId = gymInfo.locationId
        // Never null: site 12, location 3 and gym 40 give "WAP_12_3_40".
        return "WAP_${businessId}_${locationId}_$gymId"
    }
}
