package com.weldaza.fma.feature.profile.data.remote

import com.weldaza.fma.feature.profile.domain.ClientRankEntity
import com.galrelor.fitmetrix.api.model.ClientRanksResponse
import com.galrelor.fitmetrix.api.model.param.ClientRankStatusParam
import profile.toDomainProfile
import app.network.api.ProgressTrackingService
import repository.ClientRankStatusRepository

class ClientRanksRepositoryImpl(private val progressTrackingService: ProgressTrackingService) : ClientRankStatusRepository {
    override suspend fun getClientRankStatuses(
        clientId: String,
        siteId: String,
        includeDetails: Boolean,
        status: ClientRankStatusParam
    ): List<ClientRankEntity> {
        val clientRanks: ClientRanksResponse? = progressTrackingService.fetchClientRanks(siteId, clientId, includeDetails, status).body()
        // A null response body or a null rank list gives an empty list rather than null, so
        // callers always receive a list.
        return clientRanks?.clientRanks?.map { it.toDomainProfile() }.orEmpty()
    }
}
