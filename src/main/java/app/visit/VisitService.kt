/*
 * Declares suspending lookups of a client's visit metrics: one visit by id, with a nullable
 * result, or a list selected by a query and a data source.
 */
package app.visit

import app.profile.api.DataSource2
import app.visit.metrics.MetricsEntity
import app.visit.metrics.VisitMetricsEntity
import app.visit.request.VisitParams
import app.visit.request.VisitQuery

interface VisitService {

    suspend fun fetchVisit(clientId: String, visitId: Long, requestParams: VisitParams?): MetricsEntity?

    suspend fun fetchVisits(
        clientId: String,
        requestParams: VisitQuery?,
        source: DataSource2
    ): List<VisitMetricsEntity>
}
