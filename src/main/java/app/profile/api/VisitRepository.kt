/*
 * Reads visit data for users and owners and deletes visits. Several methods are suspend functions
 * that still answer a Flow, so a caller must already be in a coroutine before it can get the
 * stream to collect.
 */
package app.profile.api

import visits.VisitCountRequest
import visits.VisitsRequest
import com.weldaza.fma.core.domain.PagedResult
import com.weldaza.fma.core.domain.SiteId
import com.weldaza.fma.core.domain.Visit2
import com.weldaza.fma.feature.authentication.domain.IdentityUserId
import com.weldaza.fma.feature.profile.domain.interactor.VisitSummary
import com.galrelor.domain.apiModels.VisitCancelModel
import kotlinx.coroutines.flow.Flow

interface VisitRepository {
    suspend fun getVisitOwner(ownerId: Int): Flow<VisitSummary>

    suspend fun getUserVisitCount(request: VisitCountRequest, source: DataSource2? = null): Flow<Int>

    /**
     * Identifies the visit to remove by site id together with visit id.
     */
    suspend fun deleteVisit(siteId: String, visitId: Long)

    suspend fun getVisitCancelModel(
        userId: IdentityUserId,
        siteId: SiteId,
        visitId: Long
    ): VisitCancelModel

    /**
     * The flow may emit null in place of a page of visits.
     */
    suspend fun getUserVisits(request: VisitsRequest, source: DataSource2? = null): Flow<PagedResult<Visit2>?>
}
