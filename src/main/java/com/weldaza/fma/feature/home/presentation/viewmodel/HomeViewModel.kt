package com.weldaza.fma.feature.home.presentation.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.galrelor.data.services.AuthManager
import com.weldaza.fma.core.data.remote.model.HomeModule
import com.weldaza.fma.core.data.remote.service.UserDataApi
import com.weldaza.fma.core.domain.subject
import com.weldaza.fma.feature.location.domain.interactor.GetSelectedLocation
import kotlinx.coroutines.CancellationException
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

    init {
        refresh()
    }

    fun refresh() {
        mutableState.value = HomeState.Loading
        viewModelScope.launch {
            mutableState.value = try {
                val location = getSelectedLocation()
                val userId = authManager.getAccessToken()?.subject().orEmpty()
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
