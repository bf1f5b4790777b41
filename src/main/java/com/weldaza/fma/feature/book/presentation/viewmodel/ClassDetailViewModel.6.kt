package com.weldaza.fma.feature.book.presentation.viewmodel

import android.annotation.SuppressLint
import androidx.annotation.StringRes
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import breadcrumbs.BreadcrumbNames
import classdetail.bookingMessage
import classdetail.livestreamNavigation
import com.weldaza.fma.core.domain.ClassEnrollmentStatus
import com.weldaza.fma.core.domain.ClassEntity
import com.weldaza.fma.core.domain.ensureClassEntity
import com.weldaza.fma.core.functional.Result2
import com.weldaza.fma.core.functional.SingleLiveEvent
import com.weldaza.fma.core.functional.SuspendComposeResult
import com.weldaza.fma.core.functional.orFalse
import com.weldaza.fma.feature.book.domain.interactor.BookInteractor
import com.weldaza.fma.feature.book.domain.interactor.GetClassDetails
import com.weldaza.fma.feature.book.domain.interactor.GetVisitCancellationState
import com.weldaza.fma.feature.book.domain.interactor.error.CheckLocationException
import com.weldaza.fma.feature.book.domain.interactor.error.LocationPermissionsNotEnabledException
import com.weldaza.fma.feature.book.domain.interactor.error.OutsideCheckInRadiusException
import com.weldaza.fma.feature.book.domain.interactor.error.PreciseLocationPermissionsNotEnabledException
import com.weldaza.fma.feature.book.presentation.ClassDetailAction
import com.weldaza.fma.feature.book.presentation.ClassDetailNavigation
import com.weldaza.fma.feature.familyaccounts.domain.interactor.FamilyAccountInteractor
import com.weldaza.fma.feature.familyaccounts.domain.interactor.GetFamilyAccountSettings
import com.weldaza.fma.feature.navigation.domain.interactor.GetSubscriberClientHasRequiredInfo
import com.weldaza.fma.feature.profile.domain.interactor.CancelClass
import com.weldaza.fma.feature.profile.domain.interactor.GetUserLoginStatus
import com.weldaza.fma.feature.video.domain.interactor.BuildUriWithNonce
import com.weldaza.fma.util.SharedPrefsStringReader
import com.weldaza.fma.util.SharedPrefsWriter
import com.weldaza.luckypunch36601.R
import com.galrelor.pickaspot.domain.ReservationResult
import com.galrelor.pickaspot.domain.usecase.ConfirmReservation
import com.galrelor.pickaspot.domain.usecase.PickASpotClassCheck
import app.profile.api.LocationCache
import params.ClassDetailsParams
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.launch

class ClassDetailViewModel(
    private val classDetailsInteractor: GetClassDetails,
    private val userLoginStatus: GetUserLoginStatus,
    private val getSubscriberClientHasRequiredInfo: GetSubscriberClientHasRequiredInfo,
    private val isPickASpotClass: PickASpotClassCheck,
    private val confirmReservation: ConfirmReservation,
    private val visitCancellationState: GetVisitCancellationState,
    private val cancelClass: CancelClass,
    private val buildUriWithNonce: BuildUriWithNonce,
    private val familyAccountsInteractor: FamilyAccountInteractor,
    private val familyAccountsCheck: GetFamilyAccountSettings,
    private val bookInteractor: BookInteractor,
    private val appConfig: LocationCache,
    private val getGlobalStringValue: SharedPrefsStringReader,
    private val analyticsTracker: SharedPrefsWriter,
) : ViewModel() {
    private val classEntityLiveData = MutableLiveData<ClassEntity>()
    private val bookingStateLiveData = MutableLiveData<Boolean>()
    private val classEntityEvents: LiveData<ClassEntity> = MediatorLiveData<ClassEntity>()
    private val classEventsLiveData = SingleLiveEvent<ClassEntity>()
    private val calendarEnabled = MediatorLiveData<Boolean?>()
    private val reservationResult = MediatorLiveData<ReservationResult?>()
    private val classHeaderViewModel = ClassHeaderViewModel(appConfig)
    private val bookingState = MutableLiveData<ClassDetailAction>()

    @SuppressLint("NullSafeMutableLiveData")
    private val bookingCount = MediatorLiveData<Int>().apply {
        // Each true from bookingStateLiveData adds one and each false takes one away, so starts
        // and finishes must come in pairs or the count drifts.
        addSource(bookingStateLiveData) { visible ->
            postValue(value?.plus(if (visible) 1 else -1))
        }
        // The count starts at zero; while value is null the source's plus call yields null rather
        // than a number.
        value = 0
    }

    private val pendingRequestCount = AtomicInteger(0)
    private var classTitle: String? = null
    private val addToCalendarVisible = MediatorLiveData<Boolean>().apply {
        // Any change in booking count hides the calendar option, whichever way the count moved.
        addSourceOnly(bookingCount) { setLatest(false) }
        addSourceOnly(classEntityLiveData) {
            // A freshly loaded class shows the calendar option only when calendarEnabled already
            // holds true, so null counts as hidden.
            setLatest(calendarEnabled.value == true)
        }
        addSourceOnly(calendarEnabled) { postValue(it) }
        value = false
    }
    private val errorMessage: LiveData<String> = MutableLiveData()

    private val pendingAction: MediatorLiveData<() -> Unit> = MediatorLiveData()

    private fun executeCheckingInAction() {
        val data = classEntityLiveData.value ?: return
        val siteId = data.location.siteId
        // Enrollment status is read from the live data again rather than from data, so it reflects
        // the value at this moment.
        val enrollmentStatus = classEntityLiveData.value?.enrollmentStatus
        // Only a booked class carries a visit to check in to
        val visitId = if (enrollmentStatus is ClassEnrollmentStatus.Booked) enrollmentStatus.visitId else 0L
        emitError(BreadcrumbNames.checkInStarted())
        viewModelScope.launch {
            prepareBooking()
            val result = SuspendComposeResult.of {
                classDetailsInteractor.checkIn(siteId, visitId)
            }
            // The view state is refreshed before the result is inspected, so success and failure
            // paths both leave the loading state.
            refreshViewState()
            when (result) {
                is Result2.Success -> {
                    emitError(BreadcrumbNames.checkInSucceeded())
                    loadClass(
                        id = data.id,
                        siteId = siteId.toLong(),
                        isEnrollment = bookingStateLiveData.value.orFalse()
                    )
                }
                is Result2.Loading -> {
                    // The four location exceptions each supply their own log text; any other error
                    // falls back to a generic message built from its message.
                    val msg = when (val locException = result.error) {
                        is LocationPermissionsNotEnabledException ->
                            locException.logMessage
                        is PreciseLocationPermissionsNotEnabledException ->
                            locException.logMessage
                        is OutsideCheckInRadiusException ->
                            locException.logMessage
                        is CheckLocationException ->
                            locException.logMessage
                        else ->
                            "Class checkin error - ${locException.message}"
                    }
                    emitError(BreadcrumbNames.checkInFailed(), msg)
                    // The raw error is passed on with the action so the screen can react to the
                    // specific cause.
                    getActionLiveData().postValue(ClassDetailAction.Error(result.error))
                }
            }
        }
    }

    private fun executeLivestreamAction() {
        val safeClassEntity = classEntityLiveData.value ?: return
        viewModelScope.launch {
            prepareBooking()
            val navigation = safeClassEntity.livestreamNavigation()
            // Only an Open result carries a uri; Unavailable and Disabled are forwarded as
            // navigation events, and any other result emits nothing.
            if (navigation is ClassDetailNavigation.Livestream.Open) {
                openLivestream(navigation.uri)
            } else if (navigation == ClassDetailNavigation.Livestream.Unavailable ||
                navigation == ClassDetailNavigation.Livestream.Disabled
            ) {
                navigationEvents.postValue(navigation)
            }
            // The view state is refreshed after every outcome, including when no navigation is
            // emitted.
            refreshViewState()
        }
    }

    private suspend fun finishClassBooking(classEntity: ClassEntity?) {
        resetBookingState()
        // A passed-in entity is used as is; otherwise the class is fetched again from the id and
        // site held in classEntityLiveData.
        val entity = classEntity ?: when (
            val classResult = SuspendComposeResult.of {
                // With no class loaded the fetch yields null, so the booking state falls back to
                // None.
                val classEntity = classEntityLiveData.value ?: return@of null
                classDetailsInteractor.execute(
                    ClassDetailsParams(classEntity.id, classEntity.location.siteId)
                )
            }
        ) {
            is Result2.Success -> classResult.value
            is Result2.Loading -> null
        }
        entity?.let { ensureClassEntity(it) }
            ?.also { (if (classTitle != null) finishPickASpotBooking(it) else presentClassEntity(it)) }
            ?: bookingState.postValue(ClassDetailAction.None)
        // The request is finished on every path, including when no entity was found.
        finishRequest()
    }

    @StringRes
    private fun resolveBookingMessage(
        canBookOnline: Boolean,
        classEntity: ClassEntity?,
        isClientEligible: Boolean,
    ): Int =
        if (canBookOnline) {
            // With online booking allowed but no class, the message is left empty.
            if (classEntity != null) {
                classEntity.bookingMessage(
                    userLoginStatus.isAuthenticated(),
                    isClientEligible,
                    familyAccountsCheck.invoke() != null
                )
            } else {
                R.string.empty_message
            }
        } else {
            // When online booking is off this message wins regardless of the class or the client.
            R.string.class_no_booking_online
        }
}
