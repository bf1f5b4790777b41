package com.weldaza.fma.feature.location.data

import app.profile.api.DataSource2
import app.profile.api.SettingsRepository
import com.weldaza.fma.core.domain.CatalogItem2
import com.weldaza.fma.core.domain.GlobalSettings
import com.weldaza.fma.core.domain.GymInfo2
import com.weldaza.fma.core.domain.OwnerSettings
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import query.LocationsQuery
import retrofit2.HttpException
import retrofit2.Response

/**
 * Reads the owner's settings and locations from the server and keeps the answers in memory.
 * Remote and CacheBypass always ask the server; Local answers only from memory; any other source
 * answers from memory when it can. CachePolicy(skipCaching = true) leaves the memory as it is.
 */
class SettingsRepositoryImpl(private val api: LocationApi) : SettingsRepository {
    private val globalSettings = mutableMapOf<Int, GlobalSettings>()
    private val locationLists = mutableMapOf<LocationsQuery, List<CatalogItem2>>()
    private val locations = mutableMapOf<Int, GymInfo2>()
    private val ownerSettings = mutableMapOf<Int, OwnerSettings>()

    override suspend fun getGlobalSettingsSuspend(ownerId: Int, source: DataSource2?): GlobalSettings =
        cached(globalSettings, ownerId, source) { api.getGlobalSettings(ownerId).toDomain() }!!

    override fun getGlobalSettings(ownerId: Int, source: DataSource2?): Flow<GlobalSettings> = flow {
        emit(getGlobalSettingsSuspend(ownerId, source))
    }

    override suspend fun getLocationSuspend(gymId: Int, source: DataSource2): GymInfo2? =
        cached(locations, gymId, source) { api.getLocation(gymId).bodyOrNullIfMissing() }

    override suspend fun getLocationListSuspend(params: LocationsQuery, source: DataSource2?): List<CatalogItem2> =
        cached(locationLists, params, source) { api.getLocations(params.ownerId) }!!

    override suspend fun getSettingsDetails(ownerId: Int): OwnerSettings? =
        cached(ownerSettings, ownerId, null) { api.getOwnerSettings(ownerId).bodyOrNullIfMissing() }

    override fun getLocationList(params: LocationsQuery, source: DataSource2?): Flow<List<CatalogItem2>?> = flow {
        emit(getLocationListSuspend(params, source))
    }

    override fun getLocation(gymId: Int, source: DataSource2?): Flow<GymInfo2?> = flow {
        emit(getLocationSuspend(gymId, source ?: DataSource2.CachePolicy()))
    }

    private suspend fun <K, V : Any> cached(
        memory: MutableMap<K, V>,
        key: K,
        source: DataSource2?,
        fetch: suspend () -> V?
    ): V? {
        val askServer = source is DataSource2.Remote || source is DataSource2.CacheBypass
        if (!askServer) {
            synchronized(memory) { memory[key] }?.let { return it }
        }
        if (source is DataSource2.Local) throw NoSuchElementException("Nothing kept for $key")
        val value = fetch()
        if (value != null && (source as? DataSource2.CachePolicy)?.skipCaching != true) {
            synchronized(memory) { memory[key] = value }
        }
        return value
    }

    private fun <T> Response<T>.bodyOrNullIfMissing(): T? = when {
        isSuccessful -> body()
        code() == 404 -> null
        else -> throw HttpException(this)
    }
}
