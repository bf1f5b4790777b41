package com.weldaza.fma.views.viewmodels

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.weldaza.fma.core.domain.CatalogItem2
import com.weldaza.fma.feature.navigation.domain.interactor.GetWapLocations
import com.weldaza.fma.feature.navigation.domain.interactor.SelectGym
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch
import logging.AppLogger
import v4.SelectGymRequest
import v4.WapLocationsRequest

/**
 * The location screen: the owner's locations from the server, and choosing one of them.
 */
class InitLocationViewModel(
    private val getWapLocations: GetWapLocations,
    private val selectGym: SelectGym
) : ViewModel() {

    sealed class State {
        object Loading : State()
        data class Locations(val locations: List<CatalogItem2>) : State()
        object Error : State()

        /** The location is chosen: the main screen opens. */
        data class Chosen(val location: CatalogItem2) : State()
    }

    private val mutableState = MutableLiveData<State>(State.Loading)
    val state: LiveData<State> = mutableState

    init {
        load()
    }

    fun load() {
        mutableState.value = State.Loading
        viewModelScope.launch {
            mutableState.value = attempt { State.Locations(getWapLocations(WapLocationsRequest(refresh = true))) }
        }
    }

    fun choose(location: CatalogItem2) {
        viewModelScope.launch {
            mutableState.value = attempt {
                selectGym(SelectGymRequest(location.id))
                State.Chosen(location)
            }
        }
    }

    private suspend fun attempt(block: suspend () -> State): State = try {
        block()
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        AppLogger.logError(e, "Locations could not be loaded or chosen")
        State.Error
    }
}
