package com.weldaza.fma.feature.navigation

import analytics.Analytics.FlowName
import analytics.logFeatureScreenBreadcrumb
import breadcrumb.AnalyticsAttributeKey
import analytics.Analytics.EventName
import analytics.Analytics.Origin
import analytics.Analytics.Screens
import android.net.Uri
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import breadcrumbs.BreadcrumbNames
import com.weldaza.fma.core.domain.LogoutSource
import com.weldaza.fma.core.domain.invoke
import com.weldaza.fma.feature.navigation.domain.interactor.GetContractManagementUri
import com.weldaza.fma.feature.navigation.domain.interactor.GetLocationMode
import com.weldaza.fma.feature.navigation.domain.interactor.GetMoreTabItems
import com.weldaza.fma.feature.navigation.domain.interactor.GetMoreUserState
import com.weldaza.fma.feature.profile.domain.interactor.LogoutUser
import com.weldaza.fma.feature.profile.domain.param.LogoutReason
import com.weldaza.fma.feature.profile.domain.param.LogoutUserParam
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.flatMapConcat
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import navigation.TabItem
import moretabs.UserState

class MoreViewModel(
    private val getMoreTabItems: GetMoreTabItems,
    private val getMoreUserState: GetMoreUserState,
    private val logoutUser: LogoutUser,
    private val getLocationMode: GetLocationMode,
    private val getContractManagementUri: GetContractManagementUri,
) : ViewModel() {

    private val mutableTabItems = MutableLiveData<List<TabItem>>()

    /**
     * Observable list of [TabItem]
     */
    val tabItems: LiveData<List<TabItem>> = mutableTabItems

    private val mutableUserState = MutableLiveData<UserState>()

    /**
     * Observable [UserState]
     */
    val userState: LiveData<UserState> = mutableUserState

    private val extraTabItems = mutableListOf<TabItem>()

    private val mutableUriEvents = MutableSharedFlow<Uri>()

    /**
     * Observable stream of [Uri]
     */
    val uriEvents: SharedFlow<Uri> = mutableUriEvents.asSharedFlow()

    /**
     * Fetches the tab items and user state from their respective data providers
     */
    fun fetchData(forceRefresh: Boolean = false) {
        // Captured once per call, so every emission in this collection is compared against the
        // state from before the call, not against the previous emission.
        val previousUserState = mutableUserState.value
        // Each call launches a new collection in viewModelScope; earlier collections are not
        // cancelled and keep posting to the same LiveData.
        getMoreUserState()
            .onEach { newUserState ->
                mutableUserState.postValue(newUserState)
            }
            .flatMapConcat { newUserState ->
                // Use the cached list unless the user state changes or when forced to refresh
                if (forceRefresh || previousUserState != newUserState) {
                    // The inner flow is collected to completion before the next user state is
                    // handled, because flatMapConcat runs inner flows one at a time.
                    getMoreTabItems().onEach { tabItemsList ->
                        val newList = mutableListOf<TabItem>()
                        // A fresh list is built so the posted value is never the same instance as
                        // extraTabItems or the provider's list.
                        newList.addAll(tabItemsList)
                        // We know all of the contents of extraTabItems will be the same type
                        // so we can safely add all of those at index 1
                        newList.addAll(1, extraTabItems)
                        // postValue lets this run off the main thread; if several values are
                        // posted before the main thread runs, observers see only the last one.
                        mutableTabItems.postValue(newList)
                    }
                } else {
                    // This empty list is only emitted into the chain and never posted, so
                    // observers keep the cached tab items.
                    flowOf(emptyList())
                }
            }
            .launchIn(viewModelScope)
    }

    fun onManageContractsClick() {
        viewModelScope.launch {
            // Any exception thrown by generate() escapes this coroutine uncaught, and no event is
            // emitted.
            val uri = getContractManagementUri.generate().uri
            // With no replay and no buffer, emit suspends until every current collector takes the
            // value; with no collectors the value is dropped.
            mutableUriEvents.emit(uri)
        }
    }

    /**
     * Updates the list of NavigationTabs that should be added to the
     * second position in the tab items list when populating from
     * fetchData(). Any modifications made to the list of tab items
     * in fetchData() should happen after this function is called.
     *
     * Tabs that should be added at index 1:
     *   - Buy tab
     */
    fun refreshExtraItems(items: List<NavigationTab>) {
        // Clearing first means each call replaces the extra tabs instead of adding to them, so
        // repeated calls never duplicate the Buy item.
        extraTabItems.clear()
        items.forEach { tab ->
            when (tab) {
                is NavigationTab.BuyTab -> {
                    // Adding BuyTab twice adds TabItem.Buy twice; duplicates are not filtered.
                    extraTabItems.add(TabItem.Buy)
                }
                else -> {
                    // Do nothing
                }
            }
        }
    }

    /**
     * Convenience function that adapts [getLocationMode] for compatibility with
     * [shouldShowLocationSelectorFlow]
     */
    fun shouldShowLocationSelector(): LiveData<Boolean> {
        // Each call builds a new LiveData and a new upstream flow, so callers should observe a
        // single returned instance.
        return getLocationMode()
            .shouldShowLocationSelectorFlow()
            .asLiveData()
    }

    /**
     * Executes the logout use case and calls the `onLogout` callback positioned in the
     * [LogoutUserParam] object upon completion.
     *
     * @param param the callback that is to be executed when the [logoutUser] use case completes
     */
    fun signOut(param: () -> Unit) {
        // Launched in viewModelScope, so clearing the ViewModel cancels the logout; whether
        // onComplete still runs then depends on logoutUser.
        viewModelScope.launch {
            try {
                logoutUser(
                    LogoutUserParam(
                        reason = LogoutReason.UserInitiated,
                        logoutSource = LogoutSource.Screen(screenPath = MORE_SCREEN_PATH),
                        onLogout = param,
                    )
                )
            } catch (e: Exception) {
                // The failure is recorded before any rethrow so the analytics event is logged even
                // when the coroutine is cancelled.
                logFeatureScreenBreadcrumb(
                    name = Screens.signOut.name,
                    feature = FlowName.more,
                    region = Origin.more,
                    screen = Screens.more.screen,
                    action = EventName.save,
                    status = BreadcrumbNames.SIGN_OUT.readableName,
                    additionalAttributes = e.message?.let { mapOf(AnalyticsAttributeKey.ErrorMessage to it) },
                )
                // Only cancellation is rethrown so the coroutine ends normally; other failures are
                // handled here after being logged.
                if (e is CancellationException) throw e
            }
        }
    }
}

/**
 * Sent as the screen path of the logout source; it is separate from the analytics route used in
 * the error log.
 */
private const val MORE_SCREEN_PATH = "More"
