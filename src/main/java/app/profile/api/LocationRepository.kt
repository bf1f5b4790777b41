/*
 * Streams locations from a required source; the flow may emit null.
 */
package app.profile.api

import com.weldaza.fma.core.domain.CatalogItem2
import kotlinx.coroutines.flow.Flow

interface LocationRepository {
    fun observeLocations(source: DataSource2): Flow<List<CatalogItem2>?>
}
