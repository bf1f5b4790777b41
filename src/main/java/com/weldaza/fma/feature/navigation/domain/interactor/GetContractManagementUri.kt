package com.weldaza.fma.feature.navigation.domain.interactor

import android.net.Uri
import com.weldaza.fma.core.data.remote.service.ContractManagementApi
import com.weldaza.fma.feature.location.domain.interactor.GetSelectedGymId

/** Asks the backend for the chosen studio's contract management link. */
class GetContractManagementUri(
    private val contractManagementApi: ContractManagementApi,
    private val getSelectedGymId: GetSelectedGymId,
) {
    data class ContractManagementUri(val uri: Uri)

    suspend fun generate(): ContractManagementUri {
        val siteId = getSelectedGymId()
        val link = contractManagementApi.getContractLink(ownerId = siteId.toInt(), siteId = siteId.toString())
            .contractManagementLink ?: error("No contract management link")
        return ContractManagementUri(Uri.parse(link))
    }
}
