package com.weldaza.fma.feature.location.presentation.viewmodel

import analytics.Analytics
import analytics.Breadcrumbs
import analytics.logGymSelectionFeature
import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import breadcrumb.BreadcrumbAction
import breadcrumb.BreadcrumbRegion
import com.galrelor.lumber.breadcrumb.NewRelicLog.BreadcrumbType
import com.weldaza.fma.core.domain.CatalogItem2
import com.weldaza.fma.core.functional.SingleLiveEvent
import com.weldaza.fma.feature.location.LocationGroup
import com.weldaza.fma.feature.location.domain.interactor.GetSelectedGymId
import com.weldaza.fma.feature.location.util.buildLocationSections
import com.weldaza.fma.feature.location.util.countAllItems
import com.weldaza.fma.feature.location.util.countFavorites
import com.weldaza.fma.feature.location.util.distanceInLocalUnits
import com.weldaza.fma.feature.location.util.formatDistance
import com.weldaza.fma.feature.location.util.getLastKnownLatLng
import com.weldaza.fma.feature.navigation.domain.interactor.GetWapLocations
import com.weldaza.fma.feature.navigation.domain.interactor.SelectGym
import com.weldaza.fma.util.NotificationPermissions
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import locationpicker.LocationPickerEvent
import locations.LocationItem
import v4.SelectGymRequest
import v4.WapLocationsRequest

/** What the multi-mode quick picker shows: the sections (current, favourites, near me). */
data class LocationQuickPickerState(
    val isLoading: Boolean = false,
    val sections: List<LocationGroup> = emptyList(),
    val selectedLocationId: Long = 0L,
)

/**
 * The location quick picker: the owner's locations (nearest first when the device knows its
 * position), the user's favourites, and the choice of the location the other screens then use.
 */
class LocationQuickPickerViewModel(
    private val context: Context,
    private val getWapLocations: GetWapLocations,
    private val getSelectedGymId: GetSelectedGymId,
    private val selectGym: SelectGym,
) : ViewModel() {

    private val favorites = context.getSharedPreferences(FAVORITES_PREFERENCES, Context.MODE_PRIVATE)

    private val _locations = MutableLiveData<List<LocationItem>>()
    val locations: LiveData<List<LocationItem>> = _locations

    private val _selectedLocationId = MutableLiveData<Long>()
    val selectedLocationId: LiveData<Long> = _selectedLocationId

    private val _isLoading = MutableLiveData(false)
    val isLoading: LiveData<Boolean> = _isLoading

    private val _state = MutableStateFlow(LocationQuickPickerState())
    val state: StateFlow<LocationQuickPickerState> = _state

    val events = SingleLiveEvent<LocationPickerEvent>()

    /** One location is chosen once the user has picked one. */
    val selectedLocationCount: Int
        get() = if ((_selectedLocationId.value ?: 0L) != 0L) 1 else 0

    fun loadLocations() {
        viewModelScope.launch {
            setLoading(true)
            try {
                val position = getLastKnownLatLng(context)
                val catalog = getWapLocations(WapLocationsRequest()).let { all ->
                    if (position == null) all
                    else all.sortedBy { it.distanceFrom(position.latitude, position.longitude) ?: Double.MAX_VALUE }
                }
                val favoriteIds = favoriteIds()
                _selectedLocationId.value = getSelectedGymId()
                _locations.value = catalog.map { location ->
                    LocationItem(
                        id = location.id,
                        name = location.name,
                        address = listOfNotNull(location.address, location.city).joinToString(", ").ifEmpty { null },
                        distance = position?.let { here ->
                            safeDistance(location) { lat, lng -> formatDistance(here.latitude, here.longitude, lat, lng) }
                        },
                        isFavorite = location.id.toString() in favoriteIds
                    )
                }
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                events.value = LocationPickerEvent.Error(e)
            } finally {
                setLoading(false)
            }
        }
    }

    fun toggleFavorite(location: LocationItem, region: String) {
        val ids = favoriteIds()
        val id = location.id.toString()
        favorites.edit().putStringSet(FAVORITE_IDS_KEY, if (id in ids) ids - id else ids + id).apply()
        _locations.value = _locations.value?.map { if (it.id == location.id) it.copy(isFavorite = id !in ids) else it }
        publish()
        logGymSelectionFeature(
            Breadcrumbs.Name.locationQuickPicker,
            BreadcrumbType.INTERACTION,
            BreadcrumbRegion(region),
            Analytics.Screens.selectLocationQuickView,
            BreadcrumbAction(if (id in ids) "unfavorite" else "favorite"),
            numberOfFavorites = _state.value.sections.countFavorites()
        )
    }

    /** Makes [location] the user's location; the screen that opened the picker hears LocationChanged. */
    fun selectLocation(location: LocationItem, region: String, context: Context) {
        viewModelScope.launch {
            try {
                selectGym(SelectGymRequest(location.id))
                _selectedLocationId.value = location.id
                publish()
                logGymSelectionFeature(
                    Breadcrumbs.Name.locationQuickPicker,
                    BreadcrumbType.INTERACTION,
                    BreadcrumbRegion(region),
                    Analytics.Screens.selectLocationQuickView,
                    Breadcrumbs.Action.locationQuickPicker,
                    numberOfGymsDisplayed = _state.value.sections.countAllItems(),
                    numberOfGymsSelected = selectedLocationCount,
                    isLocationUsageAuthorized = NotificationPermissions.hasLocationPermission(context)
                )
                events.value = LocationPickerEvent.LocationChanged
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                events.value = LocationPickerEvent.Error(e)
            }
        }
    }

    private fun setLoading(loading: Boolean) {
        _isLoading.value = loading
        publish()
    }

    private fun publish() {
        val selectedId = _selectedLocationId.value ?: 0L
        _state.value = LocationQuickPickerState(
            isLoading = _isLoading.value == true,
            sections = buildLocationSections(_locations.value.orEmpty(), selectedId),
            selectedLocationId = selectedId
        )
    }

    private fun favoriteIds(): Set<String> = favorites.getStringSet(FAVORITE_IDS_KEY, null).orEmpty()

    private fun CatalogItem2.distanceFrom(lat: Double, lng: Double): Double? =
        safeDistance(this) { endLat, endLng -> distanceInLocalUnits(lat, lng, endLat, endLng) }

    private fun <T> safeDistance(location: CatalogItem2, block: (Double, Double) -> T): T? {
        val lat = location.latitude ?: return null
        val lng = location.longitude ?: return null
        return block(lat, lng)
    }

    private companion object {
        const val FAVORITES_PREFERENCES = "location_favorites"
        const val FAVORITE_IDS_KEY = "favorite_ids"
    }
}
