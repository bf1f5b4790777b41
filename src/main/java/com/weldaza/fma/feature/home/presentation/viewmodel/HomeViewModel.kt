package com.weldaza.fma.feature.home.presentation.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope
import com.galrelor.data.services.AuthManager
import com.weldaza.fma.core.data.remote.model.HomeModule
import com.weldaza.fma.core.data.remote.service.UserDataApi
import com.weldaza.fma.core.domain.subject
import com.weldaza.fma.core.functional.SingleLiveEvent
import com.weldaza.fma.feature.location.domain.interactor.GetSelectedLocation
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import logging.AppLogger

/**
 * The Home tab: the chosen location and its home modules, for the signed-in user when there is
 * one.
 */
class HomeViewModel(
    private val getSelectedLocation: GetSelectedLocation,
    private val userDataApi: UserDataApi,
    private val authManager: AuthManager
) : ViewModel() {

    sealed class HomeState {
        object Loading : HomeState()
        data class Loaded(val locationName: String, val modules: List<HomeModule>) : HomeState()
        object Error : HomeState()
    }

    private val mutableState = MutableLiveData<HomeState>(HomeState.Loading)
    val state: LiveData<HomeState> = mutableState

    private val signedIn = MutableLiveData(false)
    private val clicks = SingleLiveEvent<HomeClick>()

    // What the data-bound Home layout (HomeFragmentBindingImpl) reads.
    /** True while the home loads: its placeholder shows in place of the header. */
    val hasHeaderFlag: LiveData<Boolean> = state.map { it is HomeState.Loading }
    /** True while a user is signed in: they are greeted by name and welcomed to the location. */
    @get:JvmName("getIsMultiUserVal")
    val isMultiUserVal: LiveData<Boolean> = signedIn
    /** The chosen location's name. */
    val welcomeUserName: LiveData<String?> = state.map { (it as? HomeState.Loaded)?.locationName }
    val homeSections: LiveData<List<HomeModule>> = state.map { (it as? HomeState.Loaded)?.modules.orEmpty() }
    val sectionsVisible: LiveData<Boolean> = state.map { it is HomeState.Loaded && it.modules.isNotEmpty() }
    /** The search button shows once the home is loaded. */
    val showShimmer: LiveData<Boolean> = state.map { it is HomeState.Loaded }
    /** The floating button shows to a signed-in user. */
    @get:JvmName("getIsUserSelectSwitchEnabled")
    val isUserSelectSwitchEnabled: LiveData<Boolean> = signedIn
    /** The colours (colour ints) of the greeting and of the welcome; unset, the layout's own. */
    val sectionItemCount = MutableLiveData<Int>()
    val hasNavigationBadge = MutableLiveData<Int>()

    /** The Home layout's buttons, each clicked once; the screen acts on them. */
    enum class HomeClick { SEARCH, HELP, RESTAURANTS }

    val homeClicks: LiveData<HomeClick> = clicks

    fun onSearchClick() {
        clicks.value = HomeClick.SEARCH
    }

    fun onHelpClick() {
        clicks.value = HomeClick.HELP
    }

    fun onRestaurantsClick() {
        clicks.value = HomeClick.RESTAURANTS
    }

    private var loadJob: Job? = null

    init {
        // The home loads for the chosen location, and again each time another is chosen.
        viewModelScope.launch { getSelectedLocation.execute().collect { refresh() } }
    }

    fun refresh() {
        mutableState.value = HomeState.Loading
        loadJob?.cancel()
        loadJob = viewModelScope.launch {
            mutableState.value = try {
                val location = getSelectedLocation()
                val userId = authManager.getAccessToken()?.subject().orEmpty()
                signedIn.value = userId.isNotEmpty()
                HomeState.Loaded(location.name, userDataApi.getHomeModules(location.id, userId).modules)
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                AppLogger.logError(e, "Home modules could not be loaded")
                HomeState.Error
            }
        }
    }
}
