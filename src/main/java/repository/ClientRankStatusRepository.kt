/*
 * Abstracts loading a client's rank statuses at a site as domain entities, filtered by status and
 * optionally with details.
 */
package repository

import com.weldaza.fma.feature.profile.domain.ClientRankEntity
import com.galrelor.fitmetrix.api.model.param.ClientRankStatusParam

interface ClientRankStatusRepository {
    suspend fun getClientRankStatuses(
        clientId: String,
        siteId: String,
        includeDetails: Boolean,
        status: ClientRankStatusParam
    ): List<ClientRankEntity>
}
