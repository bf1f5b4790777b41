/*
 * Loads the signed-in user's passes and gym settings and exposes them as one view state plus a
 * loading flag. fetchViewConfig calls fetchPasses after every settings emission, so settings and
 * passes normally load in that order. Passes come from combining the active and inactive pass
 * flows into one list. The mediator keeps the latest passes and config and publishes only when
 * both are present. Each fetch cancels its earlier job before starting, so repeated calls do not
 * leave two collections of the same kind running.
 */
package com.weldaza.fma.feature.profile

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.weldaza.fma.core.functional.Result2
import com.weldaza.fma.core.functional.composeResult
import com.weldaza.fma.feature.profile.domain.interactor.GetActivePasses
import com.weldaza.fma.feature.profile.domain.interactor.GetGymSettings
import com.weldaza.fma.feature.profile.domain.interactor.GetInactivePasses
import com.weldaza.fma.feature.profile.domain.interactor.GetUserLoginStatus
import com.weldaza.fma.feature.profile.presentation.PassListItem
import com.weldaza.fma.feature.profile.presentation.PassesViewState
import com.weldaza.fma.feature.profile.presentation.ViewConfigState
import com.weldaza.fma.feature.profile.presentation.mapper.ViewConfigMapper
import deeplink.DeepLinkRepository
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.onStart
import params.PassesParam

class PassesListViewModel(
    private val userLoginStatusUseCase: GetUserLoginStatus,
    private val activePassesUseCase: GetActivePasses,
    private val inactivePassesUseCase: GetInactivePasses,
    private val gymSettingsUseCase: GetGymSettings,
    private val deepLinkRepository: DeepLinkRepository
) : ViewModel() {

    /**
     * Kept so a new fetch can cancel the earlier collection before starting another.
     */
    private var passesJob: Job? = null
    private var viewConfigJob: Job? = null

    /**
     * Both fetches write this flag: true on start and false on each emission. Whichever flow emits
     * first clears it, even if the other is still loading.
     */
    private val loading = MutableLiveData<Boolean>()
    val loadingState: LiveData<Boolean> = loading

    private val passesResult = MutableLiveData<Result2<List<PassListItem>>>()
    private val viewConfigResult = MutableLiveData<ViewConfigState>()

    val viewStates: LiveData<PassesViewState> = MediatorLiveData<PassesViewState>().apply {
        var passes: Result2<List<PassListItem>>? = null
        var config: ViewConfigState? = null

        // When the user is not authenticated, the stored value becomes null, which stops
        // combineViewStates from publishing.
        addSource(passesResult) { passes = if (!userLoginStatusUseCase.isAuthenticated()) null else it;combineViewStates(passes, config, this) }
        addSource(viewConfigResult) { config = if (!userLoginStatusUseCase.isAuthenticated()) null else it; combineViewStates(passes, config, this) }

        // At construction both values are null, so this call publishes nothing.
        combineViewStates(passes, config, this)
    }

    /**
     * Fetches all passes and aggregates loading and errors asynchronously.
     */
    fun fetchPasses(forceRefresh: Boolean = false) {
        // Signed-out users get no loading flag and no results.
        if (!userLoginStatusUseCase.isAuthenticated()) return
        passesJob?.cancel()
        val param = PassesParam(forceRefresh)
        // combine waits for both flows to emit once, then re-emits on each new value from either.
        // For example, 2 active and 1 inactive pass give a 3-item list with the active passes
        // first.
        passesJob = combine(
            activePassesUseCase(param),
            inactivePassesUseCase(param)
        ) { active, inactive -> active + inactive }
            .onStart { loading.postValue(true) }
            .composeResult()
            .onEach {
                loading.postValue(false)
                // postValue hands the value to the main thread later, and several posts made
                // before delivery collapse to the last one.
                passesResult.postValue(it)
            }
            .launchIn(viewModelScope)
    }

    fun fetchViewConfig() {
        if (!userLoginStatusUseCase.isAuthenticated()) return
        viewConfigJob?.cancel()
        viewConfigJob = gymSettingsUseCase.invoke()
            .onStart { loading.postValue(true) }
            .composeResult()
            .onEach {
                loading.postValue(false)
                if (it is Result2.Success) {
                    // setValue needs the main thread, which holds here because the flow is
                    // launched in viewModelScope.
                    viewConfigResult.value = ViewConfigMapper.map(it.value)
                } else {
                    // A failure still yields a non-null config, so the passes can render instead
                    // of blocking the mediator.
                    viewConfigResult.value = ViewConfigState(false)
                }
                // Every settings emission restarts pass loading, which cancels the passes job in
                // progress.
                fetchPasses()
            }
            .launchIn(viewModelScope)
    }

    private fun combineViewStates(
        result: Result2<List<PassListItem>>?,
        config: ViewConfigState?,
        mediatorLiveData: MediatorLiveData<PassesViewState>
    ) {
        if (result != null && config != null) {
            val state = when (result) {
                is Result2.Success -> PassesViewState.Content(result.value, config)
                is Result2.Failure -> PassesViewState.ErrorState(result.error)
                // composeResult emits no Loading.
                Result2.Loading -> return
            }

            // Only Success and Failure reach this line, so each publish is either content or an
            // error.
            mediatorLiveData.value = state
        }
    }
}
