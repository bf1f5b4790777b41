package com.weldaza.fma.feature.book.presentation.viewmodel

import android.annotation.SuppressLint
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope
import app.action.CartResult
import app.profile.api.LocationCache
import com.weldaza.fma.core.domain.ClassEntity
import com.weldaza.fma.core.domain.FlowUseCase
import com.weldaza.fma.core.flags.isFtcEnabledForLocation
import com.weldaza.fma.core.functional.Result2
import com.weldaza.fma.core.functional.SingleLiveEvent
import com.weldaza.fma.core.functional.composeResult
import com.weldaza.fma.feature.book.domain.interactor.AddClassesToCalendar
import com.weldaza.fma.feature.book.domain.interactor.AddClientToClass
import com.weldaza.fma.feature.book.domain.interactor.GetBookingTabs
import com.weldaza.fma.feature.book.domain.interactor.GetClassDetails
import com.weldaza.fma.feature.book.domain.interactor.GetClassSettings
import com.weldaza.fma.feature.book.domain.interactor.GetShortenedLink
import com.weldaza.fma.feature.book.domain.interactor.GetVisitCancellationState
import com.weldaza.fma.feature.book.domain.interactor.SignInClient
import com.weldaza.fma.feature.book.presentation.ClassDetailAction
import com.weldaza.fma.feature.book.presentation.ClassDetailNavigation
import com.weldaza.fma.feature.book.presentation.ClassDetailState
import com.weldaza.fma.feature.empty.presentation.viewmodel.EmptyScreenViewModel
import com.weldaza.fma.feature.familyaccounts.domain.GetSelectedSubscriberClientId
import com.weldaza.fma.feature.familyaccounts.domain.interactor.FamilyAccountInteractor
import com.weldaza.fma.feature.familyaccounts.domain.interactor.GetFamilyAccountSettings
import com.weldaza.fma.feature.familyaccounts.domain.interactor.GetSelectedIdentityUserId
import com.weldaza.fma.feature.familyaccounts.domain.interactor.HasRelatedUsers
import com.weldaza.fma.feature.checkout.interfaces.CartViewModel
import com.weldaza.fma.feature.location.domain.interactor.GetSelectedLocation
import com.weldaza.fma.feature.location.domain.interactor.GetWapGlobalSettings
import com.weldaza.fma.feature.navigation.domain.interactor.GetLocationMode
import com.weldaza.fma.feature.navigation.domain.interactor.GetSubscriberClientHasRequiredInfo
import com.weldaza.fma.feature.profile.domain.interactor.CancelClass
import com.weldaza.fma.feature.profile.domain.interactor.GetGymSettings
import com.weldaza.fma.feature.profile.domain.interactor.GetIdentityUserFirstName
import com.weldaza.fma.feature.profile.domain.interactor.GetSubscriberClientCheckInId
import com.weldaza.fma.feature.profile.domain.interactor.GetUserLoginStatus
import com.weldaza.fma.feature.video.domain.interactor.BuildUriWithNonce
import com.weldaza.luckypunch36601.R
import com.weldaza.fma.util.SharedPrefsStringReader
import com.weldaza.fma.util.SharedPrefsWriter
import com.galrelor.pickaspot.domain.ReservationResult
import com.galrelor.pickaspot.domain.SpotReservation
import com.galrelor.pickaspot.domain.usecase.ConfirmReservation
import com.galrelor.pickaspot.domain.usecase.GetReservation
import com.galrelor.pickaspot.domain.usecase.IsPickASpotClass
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import deeplink.DeepLinkRepository
import logging.AppLogger
import classconfig.toConfiguration
import requiredinfo.SubscriberRequiredInfo
import classdetails.ClassDetails
import classsettings.ClassSettings

class ClassDetailViewModel(
    private val getClassDetails: GetClassDetails,
    private val getClassDetailsState: FlowUseCase<ClassDetails, ClassDetailState>,
    private val getUserLoginStatus: GetUserLoginStatus,
    private val getSubscriberClientCheckInId: GetSubscriberClientCheckInId,
    private val getSelectedSubscriberClientId: GetSelectedSubscriberClientId,
    private val getSubscriberClientHasRequiredInfo: GetSubscriberClientHasRequiredInfo,
    private val isPickASpotClass: IsPickASpotClass,
    private val getReservation: GetReservation,
    private val confirmReservation: ConfirmReservation,
    getLocationMode: GetLocationMode,
    getClassSettings: GetClassSettings,
    getGymSettings: GetGymSettings,
    getWapGlobalSettings: GetWapGlobalSettings,
    private val signInClient: SignInClient,
    getUserCalendars: GetBookingTabs,
    addClassesToCalendar: AddClassesToCalendar,
    hasRelatedUsers: HasRelatedUsers,
    getIdentityUserFirstName: GetIdentityUserFirstName,
    private val addClientToClass: AddClientToClass,
    private val getVisitCancellationState: GetVisitCancellationState,
    private val cancelClass: CancelClass,
    private val buildUriWithNonce: BuildUriWithNonce,
    private val getSelectedRelatedIdentityUserId: FamilyAccountInteractor,
    private val getSelectedRelatedUserIdentityInfo: GetFamilyAccountSettings,
    private val deepLinkRepository: DeepLinkRepository,
    private val cartRepository: CartViewModel,
    private val getSelectedIdentityUserId: GetSelectedIdentityUserId,
    private val getShortenedLink: GetShortenedLink,
    getSelectedLocation: GetSelectedLocation,
    private val locationRepository: LocationCache,
    private val getGlobalStringValue: SharedPrefsStringReader,
    private val storeGlobalKeyValue: SharedPrefsWriter,
    private val dispatcher: CoroutineDispatcher
) : ViewModel() {

    private var needsRefresh = false

    private val classEntityLiveData = MutableLiveData<ClassEntity>()
    private val bookingInfo = MutableLiveData<ClassSettings>(ClassSettings.defaults())
    private val spotReservation = MutableLiveData<SpotReservation>()
    private val enrollmentFlag = MutableLiveData(false)
    private val canCancelLiveData = MutableLiveData<Boolean>()
    private val bookingStateLiveData = MutableLiveData(false)

    private val navigationEvents = SingleLiveEvent<ClassDetailNavigation>()
    val navigation: LiveData<ClassDetailNavigation> = navigationEvents
    private val dialogEvents = SingleLiveEvent<SubscriberRequiredInfo>()
    val alert: LiveData<SubscriberRequiredInfo> = dialogEvents
    private val classEntityEvents = SingleLiveEvent<ClassEntity>()
    val classEventsLiveData: LiveData<ClassEntity> = classEntityEvents

    private var screenName = ""
    private var isFirstLoad = true

    private val cartState: LiveData<Pair<CartResult, Boolean>> = cartRepository.getCartState()

    // Reports whether the calendar option should be enabled; whichever of class settings or the
    // cancel state arrives first decides the initial value.
    private val calendarEnabled: MediatorLiveData<Boolean> =
        MediatorLiveData<Boolean>().apply {
            // Each flag lives inside this apply block, so it is shared only by the two sources
            // below and is never reset.
            var isBookingInfoReady = false
            var isEnrollmentFlagReady = false

            addSource(bookingInfo) { classSettings ->
                isBookingInfoReady = true
                // Only a confirmed enrollment counts; a waitlisted enrollment, or one with no
                // enrolledIn details, gives false.
                val shouldShow = classSettings.enrolled && classSettings.enrolledIn?.isWaitlisted == false
                // Once the cancel state has emitted first, this always posts false, even when the
                // settings show an enrollment.
                postValue(shouldShow && !isEnrollmentFlagReady)
            }
            // The value is passed straight to postValue, so true means enabled; the lambda name
            // does not match that use.
            addSource(canCancelLiveData) { isWaitlisted ->
                if (!isBookingInfoReady) {
                    isEnrollmentFlagReady = true
                    postValue(isWaitlisted != true)
                }
            }
        }

    /**
     * Contains the state of "Pick a spot" reservations
     */
    private val isPickASpot = MediatorLiveData<ReservationResult>().apply {
        // Every new class entity starts another reservation lookup; the config is built with both
        // flags false.
        addSource(classEntityLiveData) { entity ->
            val classConfig = entity.toConfiguration(false, false)
            // Launched on viewModelScope, so a lookup still running is cancelled when the view
            // model is cleared.
            viewModelScope.launch {
                loadPickASpotReservation(this@apply, classConfig, entity)
            }
        }
    }

    // Check-in is offered only while the gym enables it, the user is enrolled and not yet signed
    // in, the class has not ended, and the start is between 0 and the reservation expiration time
    // in minutes away. With an expiration of 15, a class starting in 10 minutes qualifies; one
    // starting in 20, or already started (negative minutes), does not.
    val canCheckIn: MediatorLiveData<Boolean> = MediatorLiveData<Boolean>().apply {
        var isEnrolled = false
        var isSignedIn = false
        var expiryMins = 0
        // Starts at -1 so the range check fails until a class entity arrives, even though
        // expiryMins starts at 0.
        var minutesUntilStart = -1
        var hasEnded = false
        var isCheckInEnabled = false

        addSource(bookingInfo) { settings ->
            expiryMins = settings.reservationExpirationTime
            value = isCheckInEnabled && isEnrolled && !isSignedIn && !hasEnded &&
                minutesUntilStart in 0..expiryMins
        }
        addSource(classEntityLiveData) { entity ->
            isEnrolled = entity.isEnrolled
            isSignedIn = entity.isSignedIn
            minutesUntilStart = entity.minutesUntilStart
            hasEnded = entity.hasEnded
            value = isCheckInEnabled && isEnrolled && !isSignedIn && !hasEnded &&
                minutesUntilStart in 0..expiryMins
        }
        addSource(bookingStateLiveData) { enabled ->
            isCheckInEnabled = enabled == true
            value = isCheckInEnabled && isEnrolled && !isSignedIn && !hasEnded &&
                minutesUntilStart in 0..expiryMins
        }
    }

    val classHeaderViewModel = ClassHeaderViewModel(
        calendarEnabled, getUserCalendars, addClassesToCalendar, hasRelatedUsers, getIdentityUserFirstName, getSelectedLocation, getWapGlobalSettings
    )
    val classUserViewModel = ClassUserViewModel()
    val classStaffViewModel = ClassStaffViewModel()
    val classLocationViewModel = ClassLocationViewModel()
    val classCoordinatorViewModel = ClassCoordinatorViewModel()
    val classDescriptionViewModel = ClassDescriptionViewModel()

    private val emptyScreenViewModel: EmptyScreenViewModel = EmptyScreenViewModel()

    private val classDetailAction = MutableLiveData<ClassDetailAction>()

    // The message resource waits for both class settings and a class entity; until both have
    // arrived nothing is emitted, so observers see no value rather than a guess.
    val message: MediatorLiveData<Int?> =
        MediatorLiveData<Int?>().apply {
            var isEnrolled = false
            var isClassSettingsReady = false
            var classEntity: ClassEntity? = null
            var isWaitlistEnabled = false
            addSource(enrollmentFlag) { enrolled ->
                isEnrolled = enrolled == true
                val entity = classEntity
                // An enrollment change before the settings or entity are known only records the
                // flag.
                if (isClassSettingsReady && entity != null) {
                    value = getMessage(entity, isEnrolled, isWaitlistEnabled)
                }
            }
            addSource(bookingInfo) { classSettings ->
                isClassSettingsReady = true
                isWaitlistEnabled = classSettings.waitlistEnabled
                val entity = classEntity
                if (entity != null) {
                    value = getMessage(entity, isEnrolled, isWaitlistEnabled)
                }
            }
            addSource(classEntityLiveData) { entity ->
                classEntity = entity
                if (isClassSettingsReady) {
                    value = getMessage(entity, isEnrolled, isWaitlistEnabled)
                }
            }
        }

    // Starts at the empty-message string so the primary button stays hidden, through
    // shouldShowPrimaryAction, until a source produces real text.
    val primaryActionText: MediatorLiveData<Int?> =
        MediatorLiveData<Int?>().apply {
            var classEntity: ClassEntity? = null
            var hasPickASpot = false
            var isEnrolled = false
            var isCheckIn = false
            value = R.string.empty_message
            addSource(classEntityLiveData) { entity ->
                classEntity = entity
                // classEntity can still be null in the other sources, so getPrimaryActionText must
                // accept a null entity.
                value = getPrimaryActionText(entity, hasPickASpot, isEnrolled, isCheckIn)
            }
            addSource(isPickASpot) { reservation ->
                hasPickASpot = isPickASpotReservation(reservation)
                value = getPrimaryActionText(classEntity, hasPickASpot, isEnrolled, isCheckIn)
            }
            addSource(canCheckIn) { canBeCheckedIn ->
                isCheckIn = canBeCheckedIn == true
                value = getPrimaryActionText(classEntity, hasPickASpot, isEnrolled, isCheckIn)
            }
            addSource(bookingInfo) { classSettings ->
                isEnrolled = classSettings.enrolled
                value = getPrimaryActionText(classEntity, hasPickASpot, isEnrolled, isCheckIn)
            }
        }

    /**
     * LiveData<Int?> emitting resId for icon based on primary action label text.
     */
    @SuppressLint("NullSafeMutableLiveData")
    val primaryActionIcon: MediatorLiveData<Int?> =
        MediatorLiveData<Int?>().apply {
            value = null
            addSource(primaryActionText) { text ->
                value = getPrimaryActionIcon(text)
            }
        }

    /**
     * LiveData<Int?> emitting resId for the secondary button text string
     */
    val secondaryActionText: MediatorLiveData<Int?> =
        MediatorLiveData<Int?>().apply {
            var isPickASpotEnabled = false
            var classEntity: ClassEntity? = null
            value = R.string.empty_message
            addSource(classEntityLiveData) { entity ->
                classEntity = entity
                value = getSecondaryActionText(classEntity, isPickASpotEnabled)
            }
            addSource(isPickASpot) { reservation ->
                isPickASpotEnabled = isPickASpotReservation(reservation)
                value = getSecondaryActionText(classEntity, isPickASpotEnabled)
            }
        }

    val headerVisible = MutableLiveData<Boolean>(false)

    val shouldShowStaff: MediatorLiveData<Boolean> =
        MediatorLiveData<Boolean>().apply {
            var hasStaff = false
            var isStaffEnabled = false
            addSource(classEntityLiveData) { entity ->
                hasStaff = entity.hasStaff
                value = hasStaff && isStaffEnabled
            }
            addSource(bookingInfo) { settings ->
                isStaffEnabled = settings.showStaff
                value = hasStaff && isStaffEnabled
            }
        }

    val bookingInProgress = MutableLiveData<Boolean>(false)

    // Shown only for classes the user has not booked, and only when a pick-a-spot result or a spot
    // reservation exists.
    val shouldShowSpotReservation: MediatorLiveData<Boolean> =
        MediatorLiveData<Boolean>().apply {
            var isBooked = false
            var hasPickASpot = false
            // Nullable so "no reservation emitted yet" and "reservation is null" stay distinct;
            // both count as false here.
            var hasSpotReservation: Boolean? = null
            addSource(classEntityLiveData) { entity ->
                isBooked = entity.isEnrolled
                value = !isBooked && (hasPickASpot || hasSpotReservation == true)
            }
            addSource(isPickASpot) { reservation ->
                hasPickASpot = reservation != null
                value = !isBooked && (hasPickASpot || hasSpotReservation == true)
            }
            addSource(spotReservation) { reservation ->
                hasSpotReservation = reservation != null
                value = !isBooked && (hasPickASpot || hasSpotReservation == true)
            }
        }

    val shouldShowDescription: LiveData<Boolean> =
        classEntityLiveData.map { entity -> !entity.description.isNullOrBlank() }

    // Actions need a loaded entity, no pick-a-spot reservation, and one of enrolled, bookable or
    // waitlist available.
    val shouldShowActions: MediatorLiveData<Boolean> =
        MediatorLiveData<Boolean>().apply {
            var isBookable = false
            var isWaitlistAvailable = false
            var isClassEntityReady = false
            var isEnrolled = false
            var hasPickASpot = false
            var canBookOnline = false

            addSource(enrollmentFlag) { isEnrolledInClass ->
                isEnrolled = isEnrolledInClass == true
                // The enrollment and pick-a-spot sources leave out canBookOnline, so either of
                // them can show the actions for a class that cannot be booked online; the entity
                // and settings sources include it.
                value = isClassEntityReady && !hasPickASpot && (isEnrolled || isBookable || isWaitlistAvailable)
            }

            addSource(classEntityLiveData) { classEntity ->
                isClassEntityReady = true
                canBookOnline = isBookableOnline(classEntity)
                value = isClassEntityReady && canBookOnline && !hasPickASpot &&
                    (isEnrolled || isBookable || isWaitlistAvailable)
            }

            addSource(bookingInfo) { classSettings ->
                isBookable = classSettings.isBookable
                // A waitlist is available only when an entry exists and the user is not already
                // enrolled.
                isWaitlistAvailable = classSettings.waitlistEntry != null && !classSettings.enrolled
                value = isClassEntityReady && canBookOnline && !hasPickASpot &&
                    (isEnrolled || isBookable || isWaitlistAvailable)
            }

            addSource(isPickASpot) { reservation ->
                hasPickASpot = reservation != null
                value = isClassEntityReady && !hasPickASpot && (isEnrolled || isBookable || isWaitlistAvailable)
            }
        }

    // Null and the empty-message placeholder both hide the primary action.
    val shouldShowPrimaryAction: MediatorLiveData<Boolean> =
        MediatorLiveData<Boolean>().apply {
            addSource(primaryActionText) { actionText ->
                value = actionText != null && actionText != R.string.empty_message
            }
        }

    val shouldShowSecondaryAction: MediatorLiveData<Boolean> =
        MediatorLiveData<Boolean>().apply {
            var isBookable = false
            var isClassSettingsReady = false
            var isClassEntityReady = false
            var isCancellable = false
            var isEnrolled = false
            var hasPickASpot = false
            // Visibility counts as ready only after both class settings and a class entity have
            // been received.
            addSource(bookingInfo) { classSettings ->
                isBookable = classSettings.isBookable
                isClassSettingsReady = true
                value = isSecondaryActionVisible(
                    isClassSettingsReady && isClassEntityReady, isBookable, isCancellable, isEnrolled, hasPickASpot
                )
            }
            addSource(classEntityLiveData) { entity ->
                isClassEntityReady = true
                isCancellable = entity.isCancellable
                value = isSecondaryActionVisible(
                    isClassSettingsReady && isClassEntityReady, isBookable, isCancellable, isEnrolled, hasPickASpot
                )
            }
            addSource(enrollmentFlag) { enrolled ->
                isEnrolled = enrolled == true
                value = isSecondaryActionVisible(
                    isClassSettingsReady && isClassEntityReady, isBookable, isCancellable, isEnrolled, hasPickASpot
                )
            }
            addSource(isPickASpot) { reservation ->
                hasPickASpot = isPickASpotReservation(reservation)
                value = isSecondaryActionVisible(
                    isClassSettingsReady && isClassEntityReady, isBookable, isCancellable, isEnrolled, hasPickASpot
                )
            }
        }

    // Goes from false to true on the first class entity and stays true.
    val isInitialized: MediatorLiveData<Boolean?> =
        MediatorLiveData<Boolean?>().apply {
            value = false
            addSource(classEntityLiveData) {
                value = true
            }
        }

    val isLoading = MutableLiveData(false)

    // Shares the same instance as isLoading, so cancel is enabled exactly while isLoading is true.
    val cancelEnabled: LiveData<Boolean> = isLoading

    // Atomic because requests may start and finish on different threads.
    val pendingRequestCount = AtomicInteger(0)

    // FitMetrix is shown only when the location enables it and the class itself is a FitMetrix
    // class.
    val fitmetrixEnabled = MediatorLiveData<Boolean>().apply {
        var isEnabledAtLocation = false
        var isFitmetrixClass = false

        addSource(bookingInfo) { classSettings ->
            isEnabledAtLocation = classSettings.fitmetrix
            value = isEnabledAtLocation && isFitmetrixClass
        }

        addSource(classEntityLiveData) { classEntity ->
            isFitmetrixClass = classEntity.isFitmetrix
            value = isEnabledAtLocation && isFitmetrixClass
        }
    }

    val fitmetrixButtonLabel: LiveData<String> = bookingInfo.map { it.fitmetrixButtonLabel }

    init {
        getLocationMode.execute().composeResult().onEach { result ->
            val isEnabled = when (result) {
                is Result2.Success -> result.value.isEnabled
                is Result2.Failure -> {
                    AppLogger.logError(result.error, "Error fetching location mode.")
                    false
                }
            }
            // A failed lookup counts as disabled, which sets isLoading to true.
            isLoading.postValue(!isEnabled)
        }.launchIn(viewModelScope)

        // On failure the defaults are still posted, so every mediator that waits for bookingInfo
        // still becomes ready.
        getClassSettings.execute().composeResult().onEach { result ->
            val classSettings = when (result) {
                is Result2.Success -> result.value
                is Result2.Failure -> {
                    AppLogger.logError(result.error, "Error fetching class settings. Emitting default values ")
                    ClassSettings.defaults()
                }
            }
            // The header and staff child view models get the settings directly, before bookingInfo
            // is posted.
            classHeaderViewModel.onClassSettingsLoaded(classSettings)
            classStaffViewModel.onClassSettingsLoaded(classSettings)
            bookingInfo.postValue(classSettings)
        }.launchIn(viewModelScope)

        // Failures are ignored, so check-in stays disabled with its initial false value.
        getGymSettings.execute().composeResult().onEach { result ->
            if (result is Result2.Success) {
                bookingStateLiveData.postValue(result.value.isCheckInEnabled)
            }
        }.launchIn(viewModelScope)

        // Location and global settings are kept apart and either may come first; each update
        // recomputes the refresh need from the latest of both.
        getSelectedLocation.execute().composeResult().onEach { result ->
            if (result is Result2.Success) {
                flowController = result.value
                setNeedsRefresh(isFtcEnabledForLocation(globalSettings, flowController))
            }
        }.launchIn(viewModelScope)

        getWapGlobalSettings.execute().composeResult().onEach { result ->
            if (result is Result2.Success) {
                globalSettings = result.value
                setNeedsRefresh(isFtcEnabledForLocation(globalSettings, flowController))
            }
        }.launchIn(viewModelScope)
    }

    // Holds at most one deferred action to run later; starts null, meaning nothing is pending.
    private val pendingActionLiveData = MediatorLiveData<(() -> Unit)?>(null)
    val pendingAction: LiveData<(() -> Unit)?> = pendingActionLiveData
}
