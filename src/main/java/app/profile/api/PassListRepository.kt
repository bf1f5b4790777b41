package app.profile.api

import query.PassListQuery
import com.weldaza.fma.core.domain.PassListItem
import kotlinx.coroutines.flow.Flow

/**
 * Source must be given; results arrive as a Flow.
 */
interface PassListRepository {
    fun observePassList(
        params: PassListQuery,
        source: DataSource2
    ): Flow<List<PassListItem>>
}
