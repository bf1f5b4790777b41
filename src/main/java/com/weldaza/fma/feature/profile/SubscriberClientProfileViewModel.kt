package com.weldaza.fma.feature.profile

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.distinctUntilChanged
import androidx.lifecycle.liveData
import androidx.lifecycle.switchMap
import androidx.lifecycle.viewModelScope
import app.classes.api.SiteApi
import com.galrelor.data.services.AuthManager
import com.galrelor.fitmetrix.api.model.param.ClientRankStatusParam
import com.weldaza.fma.core.functional.Result2
import com.weldaza.fma.feature.familyaccounts.domain.GetSelectedSubscriberClientId
import com.weldaza.fma.feature.profile.domain.ClientRankEntity
import com.weldaza.fma.feature.profile.domain.ProfileStatus
import com.weldaza.fma.feature.profile.domain.interactor.GetVisitsCountState
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.launch
import repository.ClientRankStatusRepository

/**
 * The profile header: whether someone is signed in, the selected user's class count and rank
 * progress, and whether the site shows the metrics tab.
 */
class SubscriberClientProfileViewModel(
    private val authManager: AuthManager,
    private val getVisitsCountState: GetVisitsCountState,
    private val getSelectedSubscriberClientId: GetSelectedSubscriberClientId,
    private val clientRankStatusRepository: ClientRankStatusRepository,
    private val siteApi: SiteApi,
) : ViewModel() {

    private val _loggedIn = MutableLiveData<Boolean>()
    val loggedIn: LiveData<Boolean> = _loggedIn

    private val _classCountStatus = MutableLiveData<Result2<ProfileStatus>>()
    val classCountStatus: LiveData<Result2<ProfileStatus>> = _classCountStatus

    private val _items = MutableLiveData<List<ClientRankEntity>?>()
    val items: LiveData<List<ClientRankEntity>?> = _items

    /** Read again on each sign-in or sign-out, so the tabs are set up (or dropped) for it. */
    val enableMetrics: LiveData<Boolean> = _loggedIn.distinctUntilChanged().switchMap {
        liveData { emit(runCatching { siteApi.getSiteSettings(null).fitmetrixEnabled == true }.getOrDefault(false)) }
    }

    private val loads = MutableLiveData(Unit)

    /** The class-count subscription; each [load] restarts it for the selected user. */
    val subscriptions: LiveData<ProfileStatus> = loads.switchMap {
        liveData {
            getVisitsCountState(null)
                .catch { _classCountStatus.value = Result2.Failure(it) }
                .collect { status ->
                    _classCountStatus.value = Result2.Success(status)
                    emit(status)
                }
        }
    }

    /** Re-reads the sign-in state and reloads the header for it. */
    fun refresh() {
        _loggedIn.value = authManager.getAccessToken() != null
        load()
        refreshItems()
    }

    /** Reloads the class count, e.g. after another family member is selected. */
    fun load() {
        _loggedIn.value = authManager.getAccessToken() != null
        _classCountStatus.value = Result2.Loading
        loads.value = Unit
    }

    /** Reloads the selected user's ranks; none while signed out or without a client record. */
    fun refreshItems() {
        viewModelScope.launch {
            val clientId = if (authManager.getAccessToken() != null) getSelectedSubscriberClientId(Unit) else null
            _items.value = clientId?.let {
                runCatching {
                    clientRankStatusRepository.getClientRankStatuses(
                        it.value, it.siteId.toString(), true, ClientRankStatusParam.All
                    )
                }.getOrDefault(emptyList())
            }.orEmpty()
        }
    }
}
