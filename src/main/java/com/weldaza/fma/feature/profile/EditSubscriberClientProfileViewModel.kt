package com.weldaza.fma.feature.profile

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope
import com.weldaza.fma.core.domain.Country
import com.weldaza.fma.core.domain.Gender
import com.weldaza.fma.core.domain.Province
import com.weldaza.fma.core.domain.ReferralType
import com.weldaza.fma.core.domain.invoke
import com.weldaza.fma.core.functional.AutoCompleteAdapter
import com.weldaza.fma.core.functional.Result2
import com.weldaza.fma.core.functional.SuspendComposeResult
import com.weldaza.fma.feature.location.domain.interactor.GetSelectedLocation
import com.weldaza.fma.feature.location.domain.interactor.GetSelectedLocationSubscriberId
import com.weldaza.fma.feature.profile.domain.PendingProfileUpdateActor
import com.weldaza.fma.feature.profile.domain.PendingUpdateRepository
import com.weldaza.fma.feature.profile.domain.interactor.GetEditSubscriberClientProfileView
import com.weldaza.fma.feature.profile.presentation.ProfileLoadState
import com.weldaza.fma.feature.profile.presentation.ProfileState
import com.weldaza.fma.feature.profile.presentation.SubscriberClientProfileEditorState
import com.weldaza.fma.feature.profile.presentation.SubscriberClientProfileEditorState.ValidationState
import editprofile.GetProfileEditViewParam
import intention.ProfileIntention
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

/**
 * The edit-profile form: its state as the profile, the site's choices and the pending edits make
 * it; each edit goes to the pending-update actor, and a save validates the edits strictly, then
 * sends them.
 */
class EditSubscriberClientProfileViewModel(
    private val getEditSubscriberClientProfileView: GetEditSubscriberClientProfileView,
    private val getSelectedLocationSubscriberId: GetSelectedLocationSubscriberId,
    private val getSelectedLocation: GetSelectedLocation,
    private val pendingUpdateRepository: PendingUpdateRepository,
    actorFactory: PendingProfileUpdateActor.Factory,
) : ViewModel() {

    private val actor = actorFactory.create()
    private val mutableState = MutableLiveData<ProfileState>()
    val state: LiveData<ProfileState> = mutableState
    private var loadJob: Job? = null
    private var updateResult = MutableLiveData<Result2<Unit>>()
    private var updateObserver: FunctionDelegateObserver? = null
    private var accountName = ""
    private var accountEmail = ""
    private var emailOptIn = false

    val countries: LiveData<List<AutoCompleteAdapter.Item<Country>>> = state.map { s -> s.contentView?.countries.orEmpty().map { AutoCompleteAdapter.Item(it.name, it) } }
    val provinces: LiveData<List<AutoCompleteAdapter.Item<Province>>> = state.map { s -> s.contentView?.provinces.orEmpty().map { AutoCompleteAdapter.Item(it.name, it) } }
    val genders: LiveData<List<AutoCompleteAdapter.Item<Gender>>> = state.map { s -> s.contentView?.genders.orEmpty().map { AutoCompleteAdapter.Item(it.title, it) } }
    val referralTypes: LiveData<List<AutoCompleteAdapter.Item<ReferralType>>> = state.map { s -> s.contentView?.referralTypes.orEmpty().map { AutoCompleteAdapter.Item(it.name, it) } }

    init {
        reload()
    }

    fun reload() {
        loadJob?.cancel()
        loadJob = viewModelScope.launch {
            val param = try {
                GetProfileEditViewParam(
                    site = GetProfileEditViewParam.Site(
                        siteId = getSelectedLocationSubscriberId().value,
                        locations = listOf(getSelectedLocation()),
                    ),
                )
            } catch (e: Exception) {
                mutableState.value = ProfileState.Error(e)
                return@launch
            }
            getEditSubscriberClientProfileView(param).collect { mutableState.value = it }
        }
    }

    /** Sends one edit; the edited state is validated again on save. */
    fun edit(change: SubscriberClientProfileEditorState.() -> SubscriberClientProfileEditorState) {
        actor.offerIntention(ProfileIntention.Update { it.change().copy(isEditing = true, validationState = ValidationState.NOT_VALIDATED) })
    }

    fun selectCountry(country: Country?) = edit { copy(country = ProfileLoadState.Loaded(country), province = null) }
    fun selectProvince(province: Province?) = edit { copy(province = province) }
    fun selectGender(gender: Gender?) = edit { copy(gender = gender) }
    fun selectReferralType(referralType: ReferralType?) = edit { copy(referralType = referralType) }

    fun setAccountName(name: String) {
        accountName = name
    }

    fun setAccountEmail(email: String) {
        accountEmail = email
    }

    /** The check box's state as last shown; a change the user makes is sent as an edit. */
    fun setEmailOptIn(optIn: Boolean) {
        emailOptIn = optIn
    }

    fun changeEmailOptIn(optIn: Boolean) {
        if (optIn != emailOptIn) edit { copy(emailOptIn = optIn) }
    }

    /** The result of the save under way, handed to [observer] only (a later call replaces it). */
    fun observeUpdateResult(observer: (Result2<Unit>) -> Unit) {
        updateObserver?.let { updateResult.removeObserver(it) }
        @Suppress("UNCHECKED_CAST")
        updateObserver = FunctionDelegateObserver { observer(it as Result2<Unit>) }.also { updateResult.observeForever(it) }
    }

    /** Validates the edits strictly; when valid, shows the saving state and sends them. */
    fun save() {
        viewModelScope.launch {
            pendingUpdateRepository.setEditorState(pendingUpdateRepository.getEditorState().value.copy(validationState = ValidationState.NOT_VALIDATED))
            actor.sendIntention(ProfileIntention.Clear)
            val validated = pendingUpdateRepository.getEditorState().first { it.validationState != ValidationState.NOT_VALIDATED }
            val view = state.value?.contentView ?: return@launch
            if (validated.validationState != ValidationState.VALID) return@launch
            updateResult = MutableLiveData()
            mutableState.value = ProfileState.Ready(view)
            val result = SuspendComposeResult { pendingUpdateRepository.savePendingProfileUpdate() }
            updateResult.value = result
            if (result is Result2.Failure) mutableState.value = ProfileState.Content(view)
        }
    }

    override fun onCleared() {
        updateObserver?.let { updateResult.removeObserver(it) }
        actor.offerIntention(ProfileIntention.Stop)
    }
}
