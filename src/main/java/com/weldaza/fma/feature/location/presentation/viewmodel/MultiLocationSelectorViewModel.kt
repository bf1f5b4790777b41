package com.weldaza.fma.feature.location.presentation.viewmodel

import analytics.Analytics
import analytics.Breadcrumbs
import analytics.logGymSelectionFeature
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.profile.api.LocationCache
import breadcrumb.BreadcrumbAction
import breadcrumb.BreadcrumbRegion
import com.galrelor.lumber.breadcrumb.NewRelicLog.BreadcrumbType
import com.weldaza.fma.core.domain.CatalogItem2
import com.weldaza.fma.feature.navigation.domain.interactor.GetWapLocations
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import v4.WapLocationsRequest

/** The multi-location selector: the owner's locations and the ones ticked. */
data class MultiLocationSelectorState(
    val isLoading: Boolean = false,
    val isError: Boolean = false,
    val locations: List<CatalogItem2> = emptyList(),
    val selectedIds: Set<Long> = emptySet(),
) {
    val selectedLocationCount: Int get() = selectedIds.size
}

/**
 * Chooses several locations at once (the schedule of several locations): the choice starts from the
 * cached one and is saved to the location cache on Done.
 */
class MultiLocationSelectorViewModel(
    private val getWapLocations: GetWapLocations,
    private val locationCache: LocationCache,
) : ViewModel() {

    private val _state = MutableStateFlow(MultiLocationSelectorState())
    val state: StateFlow<MultiLocationSelectorState> = _state

    val locationCount: Int get() = _state.value.locations.size

    fun loadLocations() {
        viewModelScope.launch {
            _state.value = _state.value.copy(isLoading = true, isError = false)
            _state.value = try {
                val locations = getWapLocations(WapLocationsRequest())
                val cached = locationCache.getCachedLocations().map { it.id }.toSet()
                MultiLocationSelectorState(locations = locations, selectedIds = cached intersect locations.map { it.id }.toSet())
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                _state.value.copy(isLoading = false, isError = true)
            }
        }
    }

    fun retry() = loadLocations()

    fun toggleLocation(location: CatalogItem2, region: String) {
        val selected = _state.value.selectedIds
        _state.value = _state.value.copy(
            selectedIds = if (location.id in selected) selected - location.id else selected + location.id
        )
        logGymSelectionFeature(
            Breadcrumbs.Name.multiLocationSelector,
            BreadcrumbType.INTERACTION,
            BreadcrumbRegion(region),
            Analytics.Screens.selectMultiLocation,
            BreadcrumbAction(if (location.id in selected) "deselect" else "select"),
            totalNumberOfGyms = locationCount,
            numberOfGymsSelected = _state.value.selectedLocationCount
        )
    }

    /** Keeps the ticked locations (none ticked keeps the cache as it was). */
    fun saveSelection() {
        val state = _state.value
        val chosen = state.locations.filter { it.id in state.selectedIds }
        if (chosen.isNotEmpty()) locationCache.cacheLocations(chosen)
    }
}
