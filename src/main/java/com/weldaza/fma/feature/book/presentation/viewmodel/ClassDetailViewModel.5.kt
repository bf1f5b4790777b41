package com.weldaza.fma.feature.book.presentation.viewmodel

import android.annotation.SuppressLint
import android.net.Uri
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.action.CartResult
import app.action.ErrorType
import classbooking.AddClientRequest
import classbooking.ClassDetails
import com.weldaza.fma.core.domain.ClassEnrollmentStatus
import com.weldaza.fma.core.domain.ClassEntity
import com.weldaza.fma.core.domain.Mapper
import com.weldaza.fma.core.domain.SubscriberClientId
import com.weldaza.fma.core.flags.DevelopmentFlags
import com.weldaza.fma.core.functional.Result2
import com.weldaza.fma.core.functional.SingleLiveEvent
import com.weldaza.fma.core.functional.SuspendComposeResult
import com.weldaza.fma.core.functional.isTrue
import com.weldaza.fma.feature.book.domain.interactor.AddClientToClass
import com.weldaza.fma.feature.book.domain.interactor.GetClassDetails
import com.weldaza.fma.feature.book.domain.interactor.GetVisitCancellationState
import com.weldaza.fma.feature.book.presentation.ClassDetailAction
import com.weldaza.fma.feature.book.presentation.ClassDetailNavigation
import com.weldaza.fma.feature.book.presentation.ClassDetailState
import com.weldaza.fma.feature.checkout.interfaces.CartRepository
import com.weldaza.fma.feature.familyaccounts.domain.GetSelectedSubscriberClientId
import com.weldaza.fma.feature.familyaccounts.domain.interactor.FamilyAccountInteractor
import com.weldaza.fma.feature.familyaccounts.domain.interactor.GetFamilyAccountSettings
import com.weldaza.fma.feature.familyaccounts.domain.interactor.GetSelectedIdentityUserId
import com.weldaza.fma.feature.navigation.domain.interactor.GetSubscriberClientHasRequiredInfo
import com.weldaza.fma.feature.profile.domain.interactor.CancelClass
import com.weldaza.fma.feature.profile.domain.interactor.GetUserLoginStatus
import com.weldaza.fma.feature.video.domain.interactor.BuildUriWithNonce
import com.weldaza.fma.util.Analytics
import com.weldaza.fma.util.PrefEntry
import com.weldaza.fma.util.SharedPrefsWriter
import com.galrelor.pickaspot.domain.usecase.ConfirmReservation
import com.galrelor.pickaspot.domain.usecase.PickASpotUseCase
import deeplink.DeepLinkRepository
import details.BookingInfo
import java.util.concurrent.atomic.AtomicInteger
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.launch
import status.BookingStatus
import subscriber.SubscriberRequiredInfo

class ClassDetailViewModel(
    private val classDetailsInteractor: GetClassDetails,
    private val classDetailsMapper: Mapper<ClassDetails, ClassDetailState>,
    private val getUserLoginStatus: GetUserLoginStatus,
    private val getSelectedSubscriberClientId: GetSelectedSubscriberClientId,
    private val getSubscriberClientHasRequiredInfo: GetSubscriberClientHasRequiredInfo,
    private val pickASpotUseCase: PickASpotUseCase,
    private val confirmReservation: ConfirmReservation,
    private val addClientToClass: AddClientToClass,
    private val getVisitCancellationState: GetVisitCancellationState,
    private val cancelClass: CancelClass,
    private val buildUriWithNonce: BuildUriWithNonce,
    private val familyAccountsInteractor: FamilyAccountInteractor,
    private val getFamilyAccountSettings: GetFamilyAccountSettings,
    private val deepLinkRepository: DeepLinkRepository,
    private val cartRepository: CartRepository,
    private val getSelectedIdentityUserId: GetSelectedIdentityUserId,
    private val sharedPrefsWriter: SharedPrefsWriter
) : ViewModel() {

    private var classTitle: String? = null
    private var subscriberClientId: SubscriberClientId? = null

    private val classEntityLiveData = MutableLiveData<ClassEntity>()
    private val bookingInfo = MutableLiveData<BookingInfo>()
    private val enrollmentFlag = MutableLiveData<Boolean>()
    private val isProcessing = MutableLiveData<Boolean>()
    private val navigationEvents = SingleLiveEvent<ClassDetailNavigation>()
    private val dialogEvents = SingleLiveEvent<SubscriberRequiredInfo>()
    private val classEntityEvents = SingleLiveEvent<ClassEntity>()
    private val bookingState = MutableLiveData<ClassDetailAction>()

    /**
     * The lint check is suppressed because this mediator may carry null values.
     */
    @SuppressLint("NullSafeMutableLiveData")
    private val countLiveData = MediatorLiveData<Int>()
    private val buttonEnabled = MediatorLiveData<Boolean>()
    private val checkInEnabled = MutableLiveData<Boolean>()
    private val cancelEnabled = MediatorLiveData<Boolean>()
    private val checkInVisible: LiveData<Boolean> = MutableLiveData()
    private val joinEnabled = MediatorLiveData<Boolean>()
    private val isLoading = MutableLiveData<Boolean>()
    private val pendingRequestCount = AtomicInteger(0)
    private val errorMessage: LiveData<String> = MutableLiveData()

    private suspend fun bookClass(currentClassEntity: ClassEntity, siteId: Long) {
        beginRequest()
        // A failure from addClientToClass comes back as Result2.Failure rather than a thrown
        // exception, so finishRequest below always runs on both branches.
        when (val result = SuspendComposeResult.of {
            addClientToClass(AddClientRequest(currentClassEntity.id))
        }) {
            is Result2.Success -> {
                sendBookClassBreadcrumb(BookingStatus.succeeded())
                // The referral flag is written only after a booking succeeds.
                trackReferralInstall()
                Analytics.getInstance().logEvent(
                    "CrossRegionalAddClientsToClasses", mapOf(
                        "classID" to "${currentClassEntity.id}"
                    )
                )
                finishClassBooking(null)
            }
            is Result2.Failure -> {
                sendBookClassBreadcrumb(BookingStatus.failed(), "Book class error - ${result.error.message}")

                Analytics.getInstance().logEvent(
                    "CrossRegionalAddClientsToClasses", mapOf(
                        "classID" to "${currentClassEntity.id}",
                        "errorMessage" to "${result.error.message}",
                        "isWaitList" to "${currentClassEntity.classEnrollmentStatus is ClassEnrollmentStatus.WaitList}"
                    )
                )

                // A failed direct booking dismisses the current action and then retries through
                // the cart, waitlisting when enrollmentFlag is true. A null flag counts as false.
                bookingState.postValue(ClassDetailAction.Dismiss)
                launchBookClassFromCart(currentClassEntity.id, siteId, enrollmentFlag.value.isTrue())
            }
        }
        // This balances the beginRequest above. On failure it runs after the cart booking has
        // started, and that booking keeps the count above zero.
        finishRequest()
    }

    private fun onBookingError(updatedClassType: CartResult.ErrorResult) {
        sendBookClassBreadcrumb(BookingStatus.failed(), "Booking error - ${updatedClassType.errorType}")
        // Only Idle and Unknown are handled here. Idle just dismisses. Unknown offers a retry and
        // rebooks through the cart.
        when (updatedClassType.errorType) {
            is ErrorType.Idle -> {
                bookingState.postValue(ClassDetailAction.Dismiss)
            }
            is ErrorType.Unknown -> {
                bookingState.postValue(ClassDetailAction.Retry)
                // With no class loaded there is nothing to rebook, so only the Retry action is
                // posted.
                val currentClassEntity = classEntityLiveData.value ?: return
                launchBookClassFromCart(
                    currentClassEntity.id,
                    currentClassEntity.location.siteId,
                    enrollmentFlag.value.isTrue()
                )
            }
        }
    }

    private suspend fun bookClassFromCartRepository(
        siteId: Long,
        classId: Long,
        isWaitlisting: Boolean
    ) {
        // This begins a request but never calls finishRequest here, so the loading state stays on
        // until the cart result is handled somewhere else.
        beginRequest()
        cartRepository.bookClass(
            "$siteId",
            "${getSelectedIdentityUserId()}",
            classId,
            isWaitlisting
        )
    }

    // Navigation handling
    private fun routeBooking(
        classEntity: ClassEntity,
        waitlistable: Boolean,
        fromPickASpot: Boolean
    ) {
        // Pick-a-spot classes go to a spot picker screen, which waitlists or books using the
        // cached title. All other classes are booked directly.
        if (fromPickASpot) {
            when {
                waitlistable -> {
                    navigationEvents.postValue(
                        ClassDetailNavigation.PickASpot.Waitlist(
                            classTitle
                        )
                    )
                }
                else -> {
                    navigationEvents.postValue(
                        ClassDetailNavigation.PickASpot.Book(
                            classTitle
                        )
                    )
                }
            }
        } else {
            handleBooking(classEntity)
        }
    }

    companion object {
        // Workflow manager condition helpers
        private fun bothTrue(first: Ref.BooleanRef, second: Ref.BooleanRef):
                Boolean = first.element && second.element

        private fun isLocationCheckInEligible(
            featureEnabled: Ref.BooleanRef,
            isVisitCancellationAllowed: Ref.BooleanRef,
            isConsumerLocationCheckInAllowed: Ref.BooleanRef,
            consumerReservationSiteId: Ref.IntRef,
            originSiteId: Ref.IntRef,
            isCurrentlyInGeofenceRadius: Ref.BooleanRef
        ): Boolean =
            DevelopmentFlags.LOCATION_GATED_CONSUMER_CHECK_IN.isEnabled() &&
                    featureEnabled.element &&
                    !isVisitCancellationAllowed.element &&
                    isConsumerLocationCheckInAllowed.element &&
                    (consumerReservationSiteId.element in 0..originSiteId.element || isCurrentlyInGeofenceRadius.element)
    }

    private fun finishRequest() {
        // Several requests can overlap and each one calls beginRequest, so the spinner is cleared
        // only when the last one finishes. Checking below 1 rather than equal to 0 also clears it
        // when a finish has no matching begin, for example 0 going to -1.
        if (pendingRequestCount.decrementAndGet() < 1) {
            isLoading.postValue(false)
        }
    }

    private fun trackReferralInstall() {
        sharedPrefsWriter.write(PrefEntry("installedFromReferralCampaign", ""))
    }

    private fun hasSubscriberClientId(): Boolean {
        // A cached id counts as present even before any selection lookup happens.
        return subscriberClientId != null
    }

    private fun executeBookingAction(classEntity: ClassEntity? = null) {
        // An explicit entity takes priority over the one already loaded. When neither exists,
        // nothing is logged or launched.
        val safeClassEntity = classEntity ?: classEntityLiveData.value ?: return
        sendBookClassBreadcrumb(BookingStatus.started())
        viewModelScope.launch {
            // The order matters: prepareBooking runs first, then the class is refreshed, then the
            // view state is rebuilt from the refreshed class.
            prepareBooking()
            refreshClass(safeClassEntity)
            refreshViewState()
        }
    }

    private fun joinLivestreamClicked(livestreamUri: Uri) {
        viewModelScope.launch {
            prepareBooking()
            // The livestream link gets a nonce added before navigation, and the result is parsed
            // back into a Uri.
            val uriWithNonce = buildUriWithNonce(livestreamUri.toString())
            navigationEvents.postValue(ClassDetailNavigation.Livestream.Join(Uri.parse(uriWithNonce)))
            refreshViewState()
        }
    }
}
