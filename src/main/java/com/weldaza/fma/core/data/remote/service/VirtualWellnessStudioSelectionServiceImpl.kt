/*
 * Picks the studio for virtual wellness video from the contract type in the global settings.
 * Disabled raises VideoDisabledException, UseSelectedLocation takes the id of the currently
 * selected location, and a Studio contract carries its own id.
 */
package com.weldaza.fma.core.data.remote.service

import com.weldaza.fma.core.domain.ContractType
import com.weldaza.fma.feature.location.domain.interactor.GetSelectedLocation
import com.weldaza.fma.feature.location.domain.interactor.GetWapGlobalSettings
import com.galrelor.videoplayer.domain.exception.VideoDisabledException
import kotlinx.coroutines.flow.first
import virtualwellness.VirtualWellnessStudioSelectionService

class VirtualWellnessStudioSelectionServiceImpl(
    private val getSelectedLocation: GetSelectedLocation,
    private val getWapGlobalSettings: GetWapGlobalSettings
) : VirtualWellnessStudioSelectionService {
    override suspend fun getSelectedStudioId(): Long {
        // Only the first value each flow emits is read, so later changes to the settings are not
        // observed by this call.
        val wapGlobalSettings = getWapGlobalSettings.execute().first()
        return when (val contractType = wapGlobalSettings.contractType) {
            ContractType.Disabled -> throw VideoDisabledException("Video Tab is disabled")
            ContractType.UseSelectedLocation -> getSelectedLocation.execute().first().id
            is ContractType.Studio -> contractType.id
        }
    }
}
