package com.weldaza.fma.feature.book.presentation.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import breadcrumbs.BreadcrumbNames
import cancelclass.CancelClassParams
import classdetails.ClassDetailsRequest
import com.weldaza.fma.core.domain.ClassEnrollmentStatus
import com.weldaza.fma.core.domain.ClassEntity
import com.weldaza.fma.core.functional.Result2
import com.weldaza.fma.core.functional.SingleLiveEvent
import com.weldaza.fma.core.functional.flowComposeResult
import com.weldaza.fma.core.functional.toBooleanOrFalse
import com.weldaza.fma.feature.book.domain.interactor.GetClassDetails
import com.weldaza.fma.feature.book.domain.interactor.GetVisitCancellationState
import com.weldaza.fma.feature.book.presentation.ClassDetailAction
import com.weldaza.fma.feature.book.presentation.ClassDetailNavigation
import com.weldaza.fma.feature.familyaccounts.domain.interactor.GetFamilyAccountSettings
import com.weldaza.fma.feature.familyaccounts.domain.interactor.GetSelectedIdentityUserId
import com.weldaza.fma.feature.navigation.domain.interactor.GetSubscriberClientHasRequiredInfo
import com.weldaza.fma.feature.profile.domain.interactor.CancelClass
import com.weldaza.fma.feature.profile.domain.interactor.GetUserLoginStatus
import com.weldaza.fma.feature.video.domain.interactor.BuildUriWithNonce
import com.weldaza.fma.util.Analytics
import com.galrelor.pickaspot.domain.usecase.ConfirmReservation
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

class ClassDetailViewModel(
    private val getClassDetails: GetClassDetails,
    private val getUserLoginStatus: GetUserLoginStatus,
    private val getSubscriberClientHasRequiredInfo: GetSubscriberClientHasRequiredInfo,
    private val confirmReservation: ConfirmReservation,
    private val getVisitCancellationState: GetVisitCancellationState,
    private val cancelClass: CancelClass,
    private val buildUriWithNonce: BuildUriWithNonce,
    private val familyAccountsCheck: GetFamilyAccountSettings,
    private val getSelectedIdentityUserId: GetSelectedIdentityUserId,
    private val enrollmentFlag: MutableLiveData<Boolean>,
    val bookingStateLiveData: MutableLiveData<Boolean>,
    // Navigation events are emitted as one-shot events.
    private val navigationLiveData: SingleLiveEvent<ClassDetailNavigation>,
    private val classEventsSingleLiveEvent: SingleLiveEvent<ClassEntity>,
    /**
     * Shared booking header controller.
     */
    val headerViewModel: ClassHeaderViewModel,
    /**
     * Active user state.
     */
    val userViewModel: ClassUserViewModel,
) : ViewModel() {
    private val mutableClassEntity = MutableLiveData<ClassEntity>()
    private val pendingActionLiveData = MediatorLiveData<() -> Unit>()

    val navigation: LiveData<ClassDetailNavigation> = navigationLiveData
    val classEntityLiveData: LiveData<ClassEntity> = mutableClassEntity

    fun leaveWaitlist() {
        // Without a loaded class there is no site or waitlist entry to cancel, so the call does
        // nothing.
        val actualClassEntity = mutableClassEntity.value ?: return

        // Only a waitlisted enrollment carries a waitlist entry id; any other status leaves the
        // class untouched.
        when (val enrollmentStatus = actualClassEntity.enrollmentStatus) {
            is ClassEnrollmentStatus.WaitlistedStatus -> {
                updateBookingState(BreadcrumbNames.leaveWaitlistStart(), logToBreadcrumbs = true)
                // Selection is cleared before the cancel request starts, so it is gone whether the
                // request succeeds or fails.
                clearSelection()

                cancelClass(
                    CancelClassParams(
                        actualClassEntity.site.id.toString(),
                        enrollmentStatus.waitlistEntryId,
                        true,
                    ),
                ).flowComposeResult()
                    .onEach { result ->
                        when (result) {
                            is Result2.Success -> {
                                updateBookingState(BreadcrumbNames.leaveWaitlistSuccess(), logToBreadcrumbs = true)
                                Analytics.instance().logEvent(
                                    "RemoveWaitlist",
                                    mapOf(
                                        "classID" to actualClassEntity.id.toString(),
                                        "waitlistEntryID" to enrollmentStatus.waitlistEntryId.toString(),
                                    ),
                                )
                                navigationLiveData.postValue(ClassDetailNavigation.Message.WaitlistRemoved)
                            }

                            is Result2.Error -> {
                                updateBookingState(
                                    BreadcrumbNames.leaveWaitlistFailure(),
                                    logToBreadcrumbs = true,
                                    errorMessage = "Cancel waitlist error - " + result.error.message,
                                )
                                // The error event carries the same class and waitlist entry ids as
                                // the success event, plus the error message text.
                                Analytics.instance().logEvent(
                                    "RemoveWaitlist",
                                    mapOf(
                                        "classID" to actualClassEntity.id.toString(),
                                        "waitlistEntryID" to enrollmentStatus.waitlistEntryId.toString(),
                                        "errorMessage" to result.error.message.toString(),
                                    ),
                                )
                                // A failure is reported through the action stream, while a success
                                // goes out as a navigation message.
                                actionLiveData.postValue(ClassDetailAction.WaitlistError)
                            }

                            else -> Unit
                        }
                        // Runs after every emitted result, including ones that are neither success
                        // nor error, so the view state is rebuilt on each emission.
                        refreshViewState()
                    }
                    .launchIn(viewModelScope)
            }

            else -> Unit
        }
    }

    fun loadClass(classId: Long, siteId: Long, enrolling: Boolean, onLoaded: (ClassEntity) -> Unit = {}) {
        // Set synchronously, before the coroutine starts, so a sign-in that happens before the
        // load finishes reloads in the same mode.
        enrollmentFlag.value = enrolling
        headerViewModel.setEnrollment(enrolling)
        viewModelScope.launch {
            // State is reset inside the coroutine, so the observed values change only after the
            // launch begins running.
            resetState()
            // postValue delivers on the main thread later, so observers may still see the old
            // booking state for a moment.
            bookingStateLiveData.postValue(false)

            // The selected client id is fetched before the details request is built, so the load
            // runs for the currently selected identity.
            subscriberClientId = getSelectedSubscriberClientIdUseCase()

            val request = ClassDetailsRequest(classId, siteId)

            getClassMapper(request)
                .flowComposeResult()
                .onEach(loadClassResultHandler(onLoaded))
                .launchIn(this)
        }
    }

    fun clearPendingAction() {
        // Posting null clears the stored action, so it is not run again for later observers.
        pendingActionLiveData.postValue(null)
    }

    fun postSignIn() {
        // Sign-in can only reload a class that was already loaded; otherwise nothing happens.
        val actualClassEntity = mutableClassEntity.value ?: return
        // Reload the class with the current enrollment mode once the user has signed in.
        loadClass(
            actualClassEntity.id,
            actualClassEntity.site.id,
            enrollmentFlag.value.toBooleanOrFalse(),
        ) {
            // Runs only after the reload has delivered the class, so user state is computed
            // against fresh class data.
            updateUserState()
        }
    }
}
