/*
 * A view model for the notification preferences screen, which loads the user's subscribed
 * locations and then fetches the saved settings of the selected location on the IO dispatcher.
 * Those settings are turned into list items and published through LiveData. When the settings are
 * stored, it writes the current items back and logs started, success and failure breadcrumbs. On
 * failure it also emits true on a shared flow. initialize must run first, because every later
 * lookup, and the location count sent with analytics, reads the list that initialize fills.
 */
package com.weldaza.fma.feature.notifications.presentation

import analytics.logFeatureScreenBreadcrumb
import analytics.logInteraction
import analytics.logScreenViewBreadcrumb
import breadcrumb.BreadcrumbAction
import breadcrumb.BreadcrumbFeature
import breadcrumb.BreadcrumbName
import breadcrumb.BreadcrumbRegion
import breadcrumb.BreadcrumbScreen
import analytics.Analytics
import analytics.Analytics.AttributeKey
import analytics.Analytics.EventLabel
import analytics.Analytics.EventName
import analytics.Analytics.FlowName
import analytics.Analytics.Origin
import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import breadcrumbs.BreadcrumbNames
import com.weldaza.fma.feature.location.domain.interactor.GetSelectedLocation
import com.weldaza.fma.feature.notifications.domain.interactors.sharedPrefs.GetNotificationSettings
import com.weldaza.fma.feature.notifications.domain.interactors.sharedPrefs.GetSubscribedLocations
import com.weldaza.fma.feature.notifications.domain.interactors.sharedPrefs.StoreNotificationSettings
import com.weldaza.fma.feature.notifications.domain.interactors.sharedPrefs.StoreSettingsRequest
import com.weldaza.fma.feature.notifications.domain.interactors.sharedPrefs.SubscribedLocationsSerializer
import com.weldaza.fma.util.NotificationPermissions
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch
import result.InteractorResult
import notificationsettings.NotificationLocationUiModel

/**
 * Loads and stores the notification settings of the selected subscribed location.
 * The settings are kept in shared preferences.
 */
class NotificationsViewModel(
    private val getNotificationSettings: GetNotificationSettings,
    private val storeNotificationSettings: StoreNotificationSettings,
    private val getSelectedLocation: GetSelectedLocation,
    private val getSubscribedLocations: GetSubscribedLocations,
    private val application: Application,
) : AndroidViewModel(
    application,
) {
    /**
     * Only initialize fills this list, so before that call location lookups search an empty list
     * and analytics report a count of 0.
     */
    var subscribedLocations: List<NotificationLocation> = listOf()
        private set
    /**
     * Both loading and storing read this; while it is null, resetListViewData posts nothing and
     * storeSettings returns early.
     */
    var selectedLocation: NotificationLocation? = null
    /**
     * Refreshed from the system notification permission check on every resetListViewData call.
     */
    var notificationsEnabled = false
        private set

    /**
     * Null means no list is loaded; storeSettings skips saving while it is null.
     */
    private val itemsData = MutableLiveData<List<NotificationLocationUiModel>>(null)
    val items: LiveData<List<NotificationLocationUiModel>> get() = itemsData

    /**
     * Has no replay, so a true emitted while nothing is collecting is not delivered to later
     * collectors.
     */
    private val storeEvents = MutableSharedFlow<Boolean>()
    val storeEventsFlow = storeEvents.asSharedFlow()

    private fun logSettingsEvent(status: String, gymId: Long, notificationsList: String?) {
        val attributes = mutableMapOf(
            AttributeKey.numberOfSubscribedLocations to subscribedLocations.size,
            AttributeKey.gymId to gymId.toString(),
        )
        // The notifications map attribute is added only when a serialized list is given; the count
        // and gym id are always sent.
        if (notificationsList != null) attributes[AttributeKey.notificationsMap] = notificationsList
        logFeatureScreenBreadcrumb(
            name = EventLabel.savingNotificationsPreferences,
            feature = FlowName.notifications,
            region = Origin.settings,
            screen = Analytics.Screens.notificationsPreferences.screen,
            action = EventName.save,
            status = status,
            additionalAttributes = attributes
        )
    }

    fun clearItems() {
        // postValue applies on the main thread later, so a value read straight after this call may
        // still be the old list.
        itemsData.postValue(null)
    }

    fun initialize() {
        // Runs on the calling thread before the coroutine starts, so the lookup in
        // onLocationChanged sees the loaded list.
        subscribedLocations = getSubscribedLocations()
        viewModelScope.launch(Dispatchers.IO) {
            val selectedLocation = getSelectedLocation()

            // This starts a further coroutine and does not wait for it, so initialize returns
            // before any settings are loaded.
            onLocationChanged(selectedLocation.locationId)
        }
    }

    fun onLocationChanged(selectedLocId: Long) {
        viewModelScope.launch(Dispatchers.IO) {
            this@NotificationsViewModel.selectedLocation =
                subscribedLocations.findLocationById(selectedLocId)

            resetListViewData()
        }
    }

    fun resetListViewData() {
        clearItems()

        notificationsEnabled = NotificationPermissions.areNotificationsEnabled(application)
        viewModelScope.launch(Dispatchers.IO) {
            // The location is captured before the fetch so it can be compared with the current
            // selection once the fetch returns.
            selectedLocation?.let { location ->
                val result = getNotificationSettings(location.locationId)

                // Drops results for a location that is no longer selected; for example, if the
                // user switches from location 1 to location 2 during the fetch, location 1's
                // settings are not posted over location 2's.
                if (selectedLocation?.locationId == location.locationId) {
                    itemsData.postValue(result.toPreferenceItems(application))
                }
            }
        }
    }

    fun logScreenViewed() {
        logInteraction(
            name = BreadcrumbName(Analytics.Screens.notificationsLocations.name),
            feature = BreadcrumbFeature(FlowName.notifications),
            region = BreadcrumbRegion(Origin.settings),
            screen = BreadcrumbScreen(Analytics.Screens.notificationsLocations.screen),
            action = BreadcrumbAction(EventName.tap),
            additionalAttributes = mapOf(
                AttributeKey.numberOfSubscribedLocations to subscribedLocations.size,
            )
        )
    }

    fun logNotificationsTapped() {
        logScreenViewBreadcrumb(
            screenView = Analytics.Screens.notificationsPreferences,
            feature = BreadcrumbFeature(FlowName.notifications),
            region = BreadcrumbRegion(Origin.settings),
            additionalAttributes = mapOf(
                AttributeKey.numberOfSubscribedLocations to subscribedLocations.size
            )
        )
    }

    fun storeSettings() {
        viewModelScope.launch(Dispatchers.IO) {
            val locId = selectedLocation?.locationId
            // This is the last value the main thread applied, which can still be the old list if a
            // post is pending.
            val items = itemsData.value
            if (locId == null || items == null) return@launch

            // Serialized once, then reused for all the log calls below.
            val notificationsList = items.let { SubscribedLocationsSerializer(it) }
            logSettingsEvent(
                status = BreadcrumbNames.started,
                gymId = locId, notificationsList = notificationsList
            )

            val request = StoreSettingsRequest(locId, items)
            // Success logs only a breadcrumb, Failure also emits true on storeEvents, and Pending
            // returns without logging an outcome.
            when (val storeResult = storeNotificationSettings(request)) {
                is InteractorResult.Success -> logSettingsEvent(
                    status = BreadcrumbNames.success,
                    gymId = locId, notificationsList = notificationsList
                )
                is InteractorResult.Failure -> {
                    logSettingsEvent(
                        status = BreadcrumbNames.failure,
                        gymId = locId, notificationsList = notificationsList
                    )
                    storeEvents.emit(true)
                }
                InteractorResult.Pending -> return@launch
            }
        }
    }
}
