/*
 * Streams passes for a query; unlike most flows here, it accepts a null source.
 */
package app.profile.api

import query.PassesQuery
import com.weldaza.fma.core.domain.Pass
import kotlinx.coroutines.flow.Flow

interface PassRepository {
    fun findPasses(findPassesParam: PassesQuery, source: DataSource2?): Flow<List<Pass>>
}
