package com.weldaza.fma.feature.navigation.domain.interactor

import android.net.Uri
import com.weldaza.fma.core.data.remote.service.ContractManagementApi
import com.weldaza.fma.feature.location.domain.interactor.GetSelectedLocation

/** Asks the backend for the contract management link of the chosen location's business. */
class GetContractManagementUri(
    private val contractManagementApi: ContractManagementApi,
    private val getSelectedLocation: GetSelectedLocation,
) {
    data class ContractManagementUri(val uri: Uri)

    suspend fun generate(): ContractManagementUri {
        // The business (site) owns its contracts: it is both the owner and the site asked about.
        val siteId = getSelectedLocation().siteId
        val link = contractManagementApi.getContractLink(ownerId = siteId.toInt(), siteId = siteId.toString())
            .contractManagementLink ?: error("No contract management link")
        return ContractManagementUri(Uri.parse(link))
    }
}
