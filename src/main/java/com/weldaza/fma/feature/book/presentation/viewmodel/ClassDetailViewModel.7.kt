package com.weldaza.fma.feature.book.presentation.viewmodel

import android.annotation.SuppressLint
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.action.CartResult
import classconfig.ClassConfigurationFactory
import clientid.subscriberClientIdToString
import com.weldaza.fma.core.domain.CatalogItem2
import com.weldaza.fma.core.domain.ClassEnrollmentStatus
import com.weldaza.fma.core.domain.ClassEntity
import com.weldaza.fma.core.domain.GlobalSettings
import com.weldaza.fma.core.domain.SubscriberClientId
import com.weldaza.fma.core.functional.Result2
import com.weldaza.fma.core.functional.SingleLiveEvent
import com.weldaza.fma.core.functional.SuspendComposeResult
import com.weldaza.fma.core.functional.orFalse
import com.weldaza.fma.feature.book.domain.interactor.GetClassDetails
import com.weldaza.fma.feature.book.domain.interactor.GetVisitCancellationState
import com.weldaza.fma.feature.book.domain.interactor.SignInClient
import com.weldaza.fma.feature.book.presentation.ClassDetailAction
import com.weldaza.fma.feature.book.presentation.ClassDetailNavigation
import com.weldaza.fma.feature.book.presentation.result.VisitCancellationState
import com.weldaza.fma.feature.empty.presentation.viewmodel.EmptyScreenViewModel
import com.weldaza.fma.feature.familyaccounts.domain.interactor.GetSelectedIdentityUserId
import com.weldaza.fma.feature.navigation.domain.interactor.GetSubscriberClientHasRequiredInfo
import com.weldaza.fma.feature.profile.domain.interactor.CancelClass
import com.weldaza.fma.feature.profile.domain.interactor.GetUserLoginStatus
import com.weldaza.fma.feature.video.domain.interactor.BuildUriWithNonce
import com.weldaza.luckypunch36601.R
import com.galrelor.pickaspot.domain.SpotIds
import com.galrelor.pickaspot.domain.SpotNumber
import com.galrelor.pickaspot.domain.SpotState
import com.galrelor.pickaspot.domain.usecase.IsPickASpotClass
import java.util.concurrent.atomic.AtomicInteger
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.launch
import logging.Logger

// View model of the class detail screen: booking, pick-a-spot, check-in, live stream and cancellation actions.
class ClassDetailViewModel(
    private val classDetailsInteractor: GetClassDetails,
    private val userLoginStatus: GetUserLoginStatus,
    private val getSubscriberClientHasRequiredInfo: GetSubscriberClientHasRequiredInfo,
    private val isPickASpotClass: IsPickASpotClass,
    private val signInClient: SignInClient,
    private val visitCancellationState: GetVisitCancellationState,
    private val cancelClass: CancelClass,
    private val buildUriWithNonce: BuildUriWithNonce,
    private val getSelectedIdentityUserId: GetSelectedIdentityUserId,
    private val dispatcher: CoroutineDispatcher
) : ViewModel() {

    private val classEntityLiveData: MutableLiveData<ClassEntity> = MutableLiveData()

    private val bookingStateLiveData: MutableLiveData<Boolean> = MutableLiveData()
    /**
     * One-shot navigation events, so a screen that is re-created does not replay an earlier
     * navigation.
     */
    private val navigationEvents = SingleLiveEvent<ClassDetailNavigation>()
    val classEntityEvents = SingleLiveEvent<ClassEntity>()
    private var checkoutStatusFlow: GlobalSettings? = null
    private var flowCatalogItem: CatalogItem2? = null
    private val cartState: LiveData<Pair<CartResult, Boolean>?>

    private val calendarEnabled: MediatorLiveData<Boolean> = MediatorLiveData()
    private val spotState: MediatorLiveData<SpotState> = MediatorLiveData()
    private var classTitle: String? = null
    /**
     * The spot chosen for the next pick-a-spot reservation; null means the server assigns one.
     */
    private var pendingReservationId: String? = null

    val classHeaderViewModel = ClassHeaderViewModel()
    val classUserViewModel = ClassUserViewModel()
    val classStaffViewModel = ClassStaffViewModel()
    val classLocationViewModel = ClassLocationViewModel(
        _observeCalendarEnabled = {
            calendarEnabled
        },
        isSpotRequested = {
            spotState.value is SpotState.Requested
        }
    )
    val classCoordinatorViewModel = ClassCoordinatorViewModel()
    val classDescriptionViewModel = ClassDescriptionViewModel()
    val emptyScreenViewModel = EmptyScreenViewModel()

    private val primaryActionLabel = MediatorLiveData<Int>()
    @SuppressLint("NullSafeMutableLiveData")
    private val bookingCount = MediatorLiveData<Int>()
    private val cancelVisible = MediatorLiveData<Boolean>()
    /**
     * Counts the requests started and not yet finished, raised by prepareBooking and lowered by
     * finishRequest.
     */
    private val pendingRequestCount = AtomicInteger(0)
    private val addToCalendarVisible = MediatorLiveData<Boolean>()
    /**
     * Holds a click that was deferred while a request was in progress; null when nothing is
     * waiting.
     */
    private val pendingAction = MediatorLiveData<(() -> Unit)?>()
    private val pendingAction2: LiveData<(() -> Unit)?>

    private suspend fun finishPickASpotBooking(classEntity: ClassEntity) {
        // Every path through this method must reach finishRequest once, so that the pending
        // request count returns to where it was before.
        prepareBooking()
        val enrollmentStatus = classEntity.enrollmentStatus
        // Any status other than PickASpot ends here, and finishRequest balances the prepareBooking
        // call above.
        if (enrollmentStatus !is ClassEnrollmentStatus.PickASpot) {
            finishRequest()
            return
        }
        val classConfiguration = ClassConfigurationFactory(classEntity, false, false)
        // Computed before any await, so a cancel button that becomes visible while the reservation
        // is in flight does not change whether the confirmation is shown.
        val showConfirmation = !cancelVisible.value.orFalse()
        val id = classTitle
        val currentSpotId = pendingReservationId
        // The pending title and spot are cleared before the suspend call so that a second tap
        // cannot reuse them; on failure the title alone is restored below, and the chosen spot is
        // dropped.
        classTitle = null
        pendingReservationId = null
        // A missing title means there is nothing to confirm, so the request counter is released
        // and no reservation call is made.
        if (id == null) {
            finishRequest()
            return
        }
        val visitId = SpotIds(enrollmentStatus.visitId.toString())
        val confirmResult = SuspendComposeResult {
            val clientId = subscriberClientIdToString(
                SubscriberClientId.toClientId(getSelectedSubscriberClientIdUseCase()())
            )
            // Confirm the chosen spot first; without one, or when that fails, let the server assign a spot.
            currentSpotId?.let { spotId ->
                getConfirmReservationUseCase().reserveSpot(
                    id,
                    spotId,
                    classConfiguration.classInstanceId,
                    classConfiguration.classLocation,
                    clientId,
                    visitId
                )
            } ?: getConfirmReservationUseCase().reserveWithoutSpot(
                id,
                classConfiguration.classLocation,
                visitId
            )
        }
        if (confirmResult is Result2.Success) {
            handleSuccessfulBooking(visitId, classConfiguration)
            // The confirmation screen is shown only if the user had no cancellable booking before
            // this call, and it gets the spot that was actually requested.
            if (showConfirmation) {
                showBookingConfirmation(classEntity, currentSpotId)
            }
        } else if (confirmResult is Result2.Error) {
            // Restoring the title lets a retry run through this method again; the spot is not
            // restored, so a retry that gets no new spot reserves without one.
            classTitle = id
            recoverBooking(classEntity, classConfiguration)
        }
        // Runs after both the success and the error branch, and also when the result is neither.
        finishRequest()
    }

    /**
     * True only when both flags are set; if either one is false, the result is false.
     */
    private fun areBothSet(first: Ref.BooleanRef, second: Ref.BooleanRef): Boolean {
        return first.element && second.element
    }

    private fun showBookingConfirmation(classEntity: ClassEntity, spotNumber: String? = null) {
        navigationEvents.postValue(
            ClassDetailNavigation.Destination.BookingConfirmation(
                classEntity,
                calendarEnabled.value.orFalse(),
                spotNumber?.let { SpotNumber(it) }
            )
        )
    }

    fun getPriceAndAvailability(): LiveData<Pair<CartResult, Boolean>?> {
        return cartState
    }

    fun onPrimaryActionClicked() {
        if (userLoginStatus.isAuthenticated()) {
            // While another request is in flight, the click is parked as a deferred action. That
            // action replays this handler and then clears itself, so it runs once the earlier work
            // is done.
            if (hasPendingAction()) {
                pendingAction.postValue {
                    onPrimaryActionClicked()
                    clearPendingAction()
                }
            } else {
                // Dispatches on the label resource currently shown. A null label, or any other
                // label, does nothing.
                when (primaryActionLabel.value) {
                    // Book now, waitlist and book-your-spot all go through the same booking path.
                    R.string.action_book_now, R.string.class_waitlist_button, R.string.action_book_your_spot -> {
                        bookClass()
                    }

                    R.string.action_join_live_stream -> {
                        executeLivestreamAction()
                    }

                    R.string.class_check_in -> {
                        executeCheckingInAction()
                    }
                }
            }
        } else {
            // Signed-out users are sent to sign in, whether or not an action is pending.
            navigationEvents.postValue(ClassDetailNavigation.Destination.SignInRequired)
        }
    }

    fun onSecondaryActionClicked() {
        // With no class loaded yet, the click is ignored, and even the sign-in prompt is not
        // shown.
        classEntityLiveData.value?.let { classEntity ->
            if (userLoginStatus.isAuthenticated()) {
                // Same deferral as the primary action: the click is replayed after the pending
                // work finishes.
                if (hasPendingAction()) {
                    pendingAction.postValue {
                        onSecondaryActionClicked()
                        clearPendingAction()
                    }
                } else {
                    classEntity.enrollmentStatus.let { enrollmentStatus ->
                        when (enrollmentStatus) {
                            is ClassEnrollmentStatus.Reserved,
                            is ClassEnrollmentStatus.Enrolled ->
                                navigationEvents.postValue(
                                    ClassDetailNavigation.Destination.ConfirmCancel(
                                        classEntity
                                    )
                                )
                            is ClassEnrollmentStatus.PickASpot ->
                                viewModelScope.launch {
                                    // Pick-a-spot cancellation first asks which cancellation
                                    // window applies, so the user sees the matching early or late
                                    // confirmation.
                                    prepareBooking()
                                    val cancellationStateResult = SuspendComposeResult {
                                        visitCancellationState(classEntity)
                                    }
                                    if (cancellationStateResult is Result2.Success) {
                                        // A state other than early or late cancellable shows a
                                        // message with the class name instead of a cancel dialog.
                                        when (cancellationStateResult.value) {
                                            VisitCancellationState.EARLY_CANCELLABLE -> navigationEvents.postValue(
                                                ClassDetailNavigation.Destination.CancelEarly
                                            )

                                            VisitCancellationState.LATE_CANCELLABLE -> navigationEvents.postValue(
                                                ClassDetailNavigation.Destination.CancelLate
                                            )

                                            else -> getActionLiveData().postValue(
                                                ClassDetailAction.ShowMessage(
                                                    classEntity.details.name
                                                )
                                            )
                                        }
                                    } else if (cancellationStateResult is Result2.Error) {
                                        getActionLiveData().postValue(ClassDetailAction.Error)
                                    }
                                    // Runs for success, for error, and for any other result, which
                                    // keeps the pending request count balanced with
                                    // prepareBooking.
                                    finishRequest()
                                }
                            is ClassEnrollmentStatus.Waitlisted ->
                                navigationEvents.postValue(ClassDetailNavigation.Destination.LeaveWaitlist)
                            else ->
                                Logger.log("Secondary Action triggered with nothing to do")
                        }
                    }
                }
            } else {
                navigationEvents.postValue(ClassDetailNavigation.Destination.SignInRequired)
            }
        }
    }
}
