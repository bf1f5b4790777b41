/*
 * Streams pass list items for a passes query from a required source.
 */
package app.profile.api

import query.PassesQuery
import com.weldaza.fma.feature.profile.presentation.PassListItem
import kotlinx.coroutines.flow.Flow

interface PassListRepository {
    fun observePassList(
        params: PassesQuery,
        source: DataSource2
    ): Flow<List<PassListItem>>
}
