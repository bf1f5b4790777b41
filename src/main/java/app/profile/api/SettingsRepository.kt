/*
 * Reads global settings, owner settings and gym locations, mostly offered both as a suspend call
 * and as a flow. Callers can choose between a one-shot read and a stream.
 */
package app.profile.api

import query.LocationsQuery
import com.weldaza.fma.core.domain.CatalogItem2
import com.weldaza.fma.core.domain.GlobalSettings
import com.weldaza.fma.core.domain.GymInfo2
import com.weldaza.fma.core.domain.OwnerSettings
import kotlinx.coroutines.flow.Flow

interface SettingsRepository {
    suspend fun getGlobalSettingsSuspend(ownerId: Int, source: DataSource2? = null): GlobalSettings

    fun getGlobalSettings(
        ownerId: Int,
        source: DataSource2? = null
    ): Flow<GlobalSettings>

    /**
     * Unlike getLocation, this suspend form needs a non-null source and may answer null.
     */
    suspend fun getLocationSuspend(gymId: Int, source: DataSource2): GymInfo2?

    suspend fun getLocationListSuspend(
        params: LocationsQuery,
        source: DataSource2? = null
    ): List<CatalogItem2>

    /**
     * Takes no source at all and may answer null.
     */
    suspend fun getSettingsDetails(ownerId: Int): OwnerSettings?

    fun getLocationList(
        params: LocationsQuery,
        source: DataSource2? = null
    ): Flow<List<CatalogItem2>?>

    fun getLocation(
        gymId: Int,
        source: DataSource2? = null
    ): Flow<GymInfo2?>
}
