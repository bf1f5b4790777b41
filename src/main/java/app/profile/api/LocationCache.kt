/*
 * Holds catalog items as cached locations that can be read once, observed as a flow, or cleared.
 */
package app.profile.api

import com.weldaza.fma.core.domain.CatalogItem2
import kotlinx.coroutines.flow.Flow

interface LocationCache {
    suspend fun getCachedLocations(): List<CatalogItem2>
    fun cacheLocations(locations: List<CatalogItem2>)
    fun observeCachedLocations(): Flow<List<CatalogItem2>>
    fun clear()
}
