/*
 * Keeps the list of cached locations in memory and publishes every change through a StateFlow.
 * When the list is emptied, cleared, or no longer holds the home location, it is reset to a
 * one-item list with that home location. The home location comes from collecting
 * getSelectedLocation on the main dispatcher. That collection starts on the first
 * getCachedLocations or observeCachedLocations call.
 */
package com.weldaza.fma.feature.book.classes.domain.interactor.param

import com.weldaza.fma.core.domain.CatalogItem2
import com.weldaza.fma.feature.location.domain.interactor.GetSelectedLocation
import app.profile.api.LocationCache
import s1.matches
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow

class MultiLocationCache(
    private val getSelectedLocation: GetSelectedLocation
) : LocationCache {

    private val scope = CoroutineScope(Dispatchers.Main)
    private var locations: List<CatalogItem2> = emptyList()
    private val locationsState = MutableStateFlow(locations)
    private var observeJob: Job? = null
    private var homeLocation: CatalogItem2? = null

    private fun observeHomeLocation() {
        // The null check keeps a single collector per instance however often the public methods
        // are called.
        if (observeJob == null) {
            observeJob = scope.launch {
                getSelectedLocation.execute().collect { location ->
                    homeLocation = location
                    // Reset to the home location when it is no longer among the cached ones
                    val match = locations.firstOrNull { it.matches(homeLocation) }
                    if (match == null) {
                        fallBackToHome()
                    }
                }
            }
        }
    }

    private fun fallBackToHome() {
        // Before the first home location arrives this does nothing, so clearing or caching an
        // empty list leaves the old contents in place.
        homeLocation?.let {
            setLocations(listOf(it))
        }
    }

    private fun setLocations(value: List<CatalogItem2>) {
        // Every write to locations goes through here, so the field and the published flow stay in
        // step.
        locations = value
        publishLocations()
    }

    private fun publishLocations() {
        locationsState.value = locations
    }

    /**
     * Returns the current snapshot, which can still be empty if no home location has been received
     * yet.
     */
    override suspend fun getCachedLocations(): List<CatalogItem2> {
        observeHomeLocation()
        return locations
    }

    override fun cacheLocations(locations: List<CatalogItem2>) {
        // An empty input never empties the cache: with home H, cacheLocations(emptyList()) leaves
        // [H].
        if (locations.isNotEmpty()) {
            setLocations(locations)
        } else {
            fallBackToHome()
        }
    }

    override fun observeCachedLocations(): Flow<List<CatalogItem2>> {
        observeHomeLocation()
        return locationsState
    }

    /**
     * Clearing resets the cache to the home location rather than to an empty list.
     */
    override fun clear() {
        fallBackToHome()
    }
}
