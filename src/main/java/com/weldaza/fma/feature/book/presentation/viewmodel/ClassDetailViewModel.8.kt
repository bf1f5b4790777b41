package com.weldaza.fma.feature.book.presentation.viewmodel

import analytics.AnalyticsTracker
import analytics.FlowName
import analytics.Screens
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import android.annotation.SuppressLint
import cancellation.CancelClassParams
import app.action.CartResult
import com.weldaza.fma.core.domain.ClassEntity
import com.weldaza.fma.core.domain.ClassEnrollmentStatus
import com.weldaza.fma.core.domain.ClassKind
import com.weldaza.fma.core.domain.bookingCount
import com.weldaza.fma.core.flags.DevelopmentFlags
import com.weldaza.fma.core.flags.ProductFlags
import com.weldaza.fma.core.functional.Result2
import com.weldaza.fma.core.functional.SingleLiveEvent
import com.weldaza.fma.core.functional.asHasSubscriber
import com.weldaza.fma.core.functional.composeResult
import com.weldaza.fma.feature.book.domain.interactor.BookClassInteractor
import com.weldaza.fma.feature.book.domain.interactor.GetClassDetails
import com.weldaza.fma.feature.book.domain.interactor.GetVisitCancellationState
import com.weldaza.fma.feature.book.presentation.ClassDetailAction
import com.weldaza.fma.feature.book.presentation.ClassDetailDeepLink
import com.weldaza.fma.feature.book.presentation.ClassDetailEvent
import com.weldaza.fma.feature.checkout.interfaces.CartViewModel
import com.weldaza.fma.feature.familyaccounts.domain.interactor.GetFamilyAccountSettings
import com.weldaza.fma.feature.navigation.domain.interactor.GetSubscriberClientHasRequiredInfo
import com.weldaza.fma.feature.profile.domain.interactor.CancelClass
import com.weldaza.fma.feature.profile.domain.interactor.GetUserLoginStatus
import com.weldaza.fma.feature.video.domain.interactor.BuildUriWithNonce
import com.weldaza.fma.util.Analytics
import com.galrelor.lumber.breadcrumb.NewRelicLog
import com.galrelor.pickaspot.domain.PickASpotState
import com.galrelor.pickaspot.domain.ReservationId
import com.galrelor.pickaspot.domain.SpotId
import com.galrelor.pickaspot.domain.usecase.ConfirmReservation
import com.galrelor.pickaspot.ui.result.ReservationResult
import deeplinks.toDeepLinkDetails
import util.format.DateFormats
import invite.InviteUrlRequest
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import subscriber.SubscriberRequiredInfo
import tracking.BreadcrumbNames
import tracking.OriginFormatter
import weblinks.DeepLinkRepository

class ClassDetailViewModel(
    private val classDetailsInteractor: GetClassDetails,
    private val userLoginStatus: GetUserLoginStatus,
    private val getSubscriberClientHasRequiredInfo: GetSubscriberClientHasRequiredInfo,
    private val confirmReservation: ConfirmReservation,
    private val visitCancellationState: GetVisitCancellationState,
    private val cancelClass: CancelClass,
    private val buildUriWithNonce: BuildUriWithNonce,
    private val familyAccountsCheck: GetFamilyAccountSettings,
    private val classBookingRepository: DeepLinkRepository,
    private val cartRepository: CartViewModel,
    private val bookInteractor: BookClassInteractor,
) : ViewModel() {

    private val classEntityLiveData: MutableLiveData<ClassEntity>

    private val enrollmentFlag: MutableLiveData<Boolean>
    private val canCancelLiveData: MutableLiveData<Boolean>

    private val alert: LiveData<SubscriberRequiredInfo?>

    val classInfo: LiveData<SubscriberRequiredInfo?>
        get() = alert

    private val classEntityEvents: SingleLiveEvent<ClassEntity?>

    /**
     * Arms or disarms the one-shot screen-view log in trackScreenView.
     */
    fun setShouldTrackScreenView(shouldTrack: Boolean) {
        isFirstLoad = shouldTrack
    }

    var screenName: String
    /**
     * Logs the screen view at most once for each time setShouldTrackScreenView(true) is called,
     * because the flag is cleared after logging. Values read from classEntityLiveData are null
     * when no class has loaded yet.
     */
    fun trackScreenView() {
        if (isFirstLoad) {
            AnalyticsTracker.logScreenViewEvent(
                screenName = Screens.classDetails.name,
                breadcrumbType = NewRelicLog.BreadcrumbType.SCREEN_VIEW,
                flowName = FlowName.classBooking,
                origin = OriginFormatter.format(screenName),
                screen = Screens.classDetails,
                classScheduleId = classEntityLiveData.value?.classScheduleId,
                sessionType = classEntityLiveData.value?.description?.sessionType,
                familyAccountsAvailable = familyAccountsCheck() != null,
                groupClass = classEntityLiveData.value?.kind is ClassKind.ClassWithCapacity,
                pickASpotAvailable = pickASpotState.value is PickASpotState.Loading,
                subscriberStatus = enrollmentFlag.value.asHasSubscriber(),
                programId = classEntityLiveData.value?.description?.programId
            )
            isFirstLoad = false
        }
    }

    // region Properties

    private var isFirstLoad: Boolean = false

    private val pickASpotState: MediatorLiveData<PickASpotState>

    private val classStaffViewModel: ClassStaffViewModel

    private val classLocationViewModel: ClassLocationViewModel
    private val bookingState: MutableLiveData<ClassDetailAction?>

    private val errorMessage: LiveData<String>

    val statusMessage: LiveData<String>
        get() = errorMessage

    private val message: MediatorLiveData<Int?>

    val spotsRemaining: MediatorLiveData<Int?>
        get() = message

    private var refreshPending: Boolean = false

    /**
     * Lets the screen mark the details as stale, for example after returning from another flow. It
     * holds no behaviour of its own.
     */
    var needsRefresh: Boolean
        get() = refreshPending
        set(value) {
            refreshPending = value
        }

    private val primaryActionLabel: MediatorLiveData<Int>
    val reservedCount: MediatorLiveData<Int>
        get() = primaryActionLabel

    /**
     * The lint check is suppressed because this LiveData holds a nullable Int by design.
     */
    @SuppressLint("NullSafeMutableLiveData")
    private val bookingCount: MediatorLiveData<Int?>
    val waitlistSize: MediatorLiveData<Int?>
        get() = bookingCount

    private val capacity: MediatorLiveData<Int?>
    val totalCapacity: MediatorLiveData<Int?>
        get() = capacity

    private val shouldShowActions: MediatorLiveData<Boolean>
    private val headerVisible: MutableLiveData<Boolean>
    val waitlistVisible: MediatorLiveData<Boolean>
        get() = shouldShowActions

    val headerVisibility: MutableLiveData<Boolean>
        get() = headerVisible

    private val classEnrollmentFlag: MutableLiveData<Boolean>

    private val canBook: MediatorLiveData<Boolean>
    private val bookingInProgress: MutableLiveData<Boolean>
    private val cancelVisible: MediatorLiveData<Boolean?>
    private val bookable: LiveData<Boolean?>
    private val bookingAllowed: MediatorLiveData<Boolean?>
    private val full: MediatorLiveData<Boolean?>
    private val isInitialized: MediatorLiveData<Boolean>
    private val cancelEnabled: LiveData<Boolean?>
    private val addToCalendarVisible: MediatorLiveData<Boolean?>
    private val pendingAction: LiveData<() -> Unit>

    // endregion
    val loading: MutableLiveData<Boolean>
        get() = bookingInProgress

    val buttonEnabled: MediatorLiveData<Boolean>
        get() = canBook

    val cancelButtonVisible: MediatorLiveData<Boolean?>
        get() = cancelVisible

    val isBookable: LiveData<Boolean?>
        get() = bookable

    val showAddToCalendar: MediatorLiveData<Boolean?>
        get() = addToCalendarVisible

    val isBookingAllowed: MediatorLiveData<Boolean?>
        get() = bookingAllowed

    val isFull: MediatorLiveData<Boolean?>
        get() = full

    val isCancelEnabled: LiveData<Boolean?>
        get() = cancelEnabled

    fun getActionLiveData(): MutableLiveData<ClassDetailAction?> {
        return bookingState
    }

    /**
     * Does nothing when no class is loaded. Otherwise it assigns a new copy with a Booked status
     * whose count is one below the current booking count, so observers are notified.
     */
    fun decrementClassCapacity() {
        classEntityLiveData.value?.apply {
            classEntityLiveData.value = this.copy(
                enrollmentStatus = ClassEnrollmentStatus.Booked(0L, false, enrollmentStatus.bookingCount() - 1)
            )
        }
    }

    /**
     * postValue lets this be called from a background thread. If several calls arrive before the
     * main thread runs, only the last value is delivered.
     */
    fun setReservationSuccess(value: Boolean) {
        canCancelLiveData.postValue(value)
    }

    /**
     * Returns null until class details have loaded.
     */
    fun buildDeepLinkDetails(deepLink: String): ClassDetailDeepLink? {
        val details = classEntityLiveData.value
        if (details != null) {
            return details.toDeepLinkDetails(deepLink)
        }
        return null
    }

    fun isClassDetailHeaderUpdateEnabled(): Boolean {
        return DevelopmentFlags.CLASS_DETAIL_HEADER_UPDATE.isEnabled()
    }

    /**
     * The invite URL is built once, when this is called, from the class loaded at that moment.
     */
    fun observeBrandedUri(userFirstName: String, primaryColor: String, secondaryColor: String): Flow<String> {
        return bookInteractor(
            InviteUrlRequest(buildInviteUrl(userFirstName, primaryColor, secondaryColor))
        )
    }

    /**
     * The cart is refreshed for every result, and finishRequest always runs last. Results other
     * than a class response or an error only trigger those two steps.
     */
    fun handleUpdatedClassType(updatedClassType: CartResult) {
        cartRepository.refreshCart()
        when (updatedClassType) {
            is CartResult.ClassResponse -> handleClassResponse(updatedClassType)
            is CartResult.ErrorResult -> onBookingError(updatedClassType)
            else -> {}
        }
        finishRequest()
    }

    /**
     * Prepares booking before the result is examined, then always rebuilds the view state, even
     * when the result leaves the pending spot untouched.
     */
    fun handlePickASpotResult(result: ReservationResult) {
        viewModelScope.launch {
            prepareBooking()

            when (result) {
                is ReservationResult.Full,
                is ReservationResult.Reserved -> {
                    // Reserved keeps the reservation and spot ids for the booking that follows.
                    // Full clears both but still marks a pending spot, so the booking continues
                    // without a spot.
                    if (result is ReservationResult.Reserved) {
                        reservationId = ReservationId(result.reservationId)
                        pendingSpotId = SpotId(result.spotId)
                    } else {
                        reservationId = null
                        pendingSpotId = null
                    }

                    hasPendingSpot = true
                }

                else -> {}
            }

            refreshViewState()
        }
    }

    /**
     * Cancels only when the loaded class is in the Booked state. It returns at once if no class is
     * loaded, and does nothing for any other enrollment status. The captured entity feeds the
     * result handler, so later changes to the LiveData do not alter what is logged.
     */
    fun cancelClass(isLateCancel: Boolean) {
        // Current class details, captured for the result handler
        val classDetailsEvent = classEntityLiveData.value ?: return
        val classId = classDetailsEvent.location.siteId
        trackScreenViewOnCancel()

        // Handle cancel
        when (val currentState = classDetailsEvent.enrollmentStatus) {
            is ClassEnrollmentStatus.Booked -> {
                logBreadcrumb(BreadcrumbNames.BREADCRUMB_CANCEL_CLASS_SUBMIT, isLateCancel)
                // The request carries the visit id of the current booking. Results are collected
                // on viewModelScope, so collection stops when the ViewModel is cleared.
                cancelClass.invoke(
                    CancelClassParams(
                        classId = classId.toString(),
                        classVisitId = currentState.visitId
                    )
                ).composeResult().onEach { result ->
                    when (result) {
                        is Result2.Success -> {
                            logBreadcrumb(BreadcrumbNames.BREADCRUMB_CANCEL_CLASS_SUCCESS, isLateCancel)

                            Analytics.getInstance().logEventV2(
                                "RemoveClientsFromClasses",
                                mapOf(
                                    "classID" to classDetailsEvent.classId.toString(),
                                    "isLateCancel" to isLateCancel.toString()
                                )
                            )
                            // postValue is used because this runs inside the flow collector. The
                            // cancelled event reaches observers on the main thread.
                            classDetailEvent.postValue(ClassDetailEvent.Visit.Cancelled)
                        }

                        is Result2.Error -> {
                            logBreadcrumb(
                                BreadcrumbNames.BREADCRUMB_CANCEL_CLASS_ERROR,
                                isLateCancel,
                                errorMessage = "Cancel class error - ${result.error.message}"
                            )
                            Analytics.getInstance().logEventV2(
                                "RemoveClientsFromClasses",
                                mapOf(
                                    "classID" to classDetailsEvent.classId.toString(),
                                    "isLateCancel" to isLateCancel.toString(),
                                    "errorMessage" to result.error.message.toString()
                                )
                            )
                            // A failure is reported through the action channel, not the event
                            // channel, so the screen can show its cancel-failed state.
                            getActionLiveData().postValue(ClassDetailAction.CancelFailed)
                        }

                        else -> {}
                    }

                    // The view state is rebuilt after every emitted result, including ones that
                    // are neither success nor error.
                    refreshViewState()
                }.launchIn(viewModelScope)
            }
            else -> {
                // User hasn't booked this class
            }
        }
    }

    fun isInitialized(): MediatorLiveData<Boolean> = isInitialized

    fun getPendingAction(): LiveData<() -> Unit> = pendingAction

    /**
     * The branded link is used only when both the development flag and the product flag are on.
     * Otherwise a plain web link is built from the site, location and class ids.
     */
    fun buildInviteUrl(userFirstName: String, primaryColor: String, secondaryColor: String): String {
        val inviteUrl = if (DevelopmentFlags.BRANDED_WEB_DEEP_LINK_PARAMETERS.isEnabled() &&
            ProductFlags.INVITE_A_FRIEND_BW_WEB_LINK.isEnabled()) {
            classBookingRepository.buildBrandedWebLink(
                siteId = classEntityLiveData.value?.location?.siteId.toString(),
                locationId = classEntityLiveData.value?.location?.locationId.toString(),
                classId = classEntityLiveData.value?.classId.toString(),
                page = "book",
                classDate = classEntityLiveData.value?.description?.date?.format(DateFormats.isoDate()),
                primaryColor = primaryColor,
                secondaryColor = secondaryColor,
                firstName = userFirstName
            )
        } else {
            classBookingRepository.buildWebLink(
                siteId = classEntityLiveData.value?.location?.siteId.toString(),
                locationId = classEntityLiveData.value?.location?.locationId.toString(),
                classId = classEntityLiveData.value?.classId.toString(),
                page = "book"
            )
        }.toString()

        return inviteUrl
    }

    /**
     * Order matters here. Booking is prepared first, then the booking state is refreshed, and only
     * then is the view state rebuilt from it.
     */
    fun continueBooking() {
        viewModelScope.launch {
            prepareBooking()
            refreshBookingState()
            refreshViewState()
        }
    }
}
