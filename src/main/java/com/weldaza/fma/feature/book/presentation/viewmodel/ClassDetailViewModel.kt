package com.weldaza.fma.feature.book.presentation.viewmodel

import analytics.Analytics
import analytics.logBookingBreadcrumb
import analytics.logScreenViewEvent
import analytics.BreadcrumbCategories
import analytics.BreadcrumbsManager
import analytics.Analytics.FlowName
import analytics.Analytics.Screens
import android.annotation.SuppressLint
import android.net.Uri
import androidx.annotation.StringRes
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope
import app.action.CartResult
import app.action.ErrorType
import app.mapper.subscriberClientIdToString
import app.profile.api.LocationCache
import booking.AddClientToClassParams
import booking.BookingInfo
import booking.BookingStatus
import bookingmapper.toBookingAction
import bookingmapper.toCheckInAction
import bookingmapper.toMessageRes
import breadcrumbs.BreadcrumbNames
import breadcrumbs.ExperimentEventFormatter
import ag.OriginFormatter as RegionFormatter
import breadcrumbs.StatusMatcher
import cancellation.CancelClassParams
import classconfig.toConfiguration
import classdetail.bookingMessage
import classdetail.livestreamNavigation
import classdetails.ClassDetailsParams
import classsettings.ClassSettings
import classstatus.ClassStatusMessage
import com.galrelor.lumber.breadcrumb.NewRelicLog
import com.galrelor.lumber.breadcrumb.NewRelicLog.BreadcrumbType
import com.galrelor.pickaspot.domain.ReservationResult
import com.galrelor.pickaspot.domain.SpotIds
import com.galrelor.pickaspot.domain.SpotMap
import com.galrelor.pickaspot.domain.SpotNumber
import com.galrelor.pickaspot.domain.SpotReservation
import com.galrelor.pickaspot.domain.usecase.ConfirmReservation
import com.galrelor.pickaspot.domain.usecase.GetReservation
import com.galrelor.pickaspot.domain.usecase.GetSpotMap
import com.galrelor.pickaspot.domain.usecase.IsPickASpotClass
import com.galrelor.pickaspot.ui.param.ClassConfiguration
import com.galrelor.pickaspot.ui.result.PickASpotResult
import com.weldaza.fma.core.domain.CatalogItem2
import com.weldaza.fma.core.domain.ClassEnrollmentStatus
import com.weldaza.fma.core.domain.ClassEntity
import com.weldaza.fma.core.domain.FlowUseCase
import com.weldaza.fma.core.domain.GlobalSettings
import com.weldaza.fma.core.domain.GymSettings
import com.weldaza.fma.core.domain.SubscriberClientId
import com.weldaza.fma.core.domain.bookingCount
import com.weldaza.fma.core.domain.cancellationDeadline
import com.weldaza.fma.core.domain.ensureClassEntity
import com.weldaza.fma.core.domain.invoke
import com.weldaza.fma.core.feature.analytics.launchdarkly.EventsToSendForExperiments
import com.weldaza.fma.core.flags.DevelopmentFlags
import com.weldaza.fma.core.flags.ProductFlags
import com.weldaza.fma.core.flags.isFtcEnabledForLocation
import com.weldaza.fma.core.functional.Result2
import com.weldaza.fma.core.functional.SingleLiveEvent
import com.weldaza.fma.core.functional.SuspendComposeResult
import com.weldaza.fma.core.functional.composeResult
import com.weldaza.fma.core.functional.isTrue
import com.weldaza.fma.core.functional.orFalse
import com.weldaza.fma.feature.book.domain.interactor.AddClassesToCalendar
import com.weldaza.fma.feature.book.domain.interactor.AddClientToClass
import com.weldaza.fma.feature.book.domain.interactor.GetBookingTabs
import com.weldaza.fma.feature.book.domain.interactor.GetClassDetails
import com.weldaza.fma.feature.book.domain.interactor.GetClassSettings
import com.weldaza.fma.feature.book.domain.interactor.GetShortenedLink
import com.weldaza.fma.feature.book.domain.interactor.GetVisitCancellationState
import com.weldaza.fma.feature.book.domain.interactor.SignInClient
import com.weldaza.fma.feature.book.domain.interactor.error.CheckLocationException
import com.weldaza.fma.feature.book.domain.interactor.error.LocationPermissionsNotEnabledException
import com.weldaza.fma.feature.book.domain.interactor.error.OutsideCheckInRadiusException
import com.weldaza.fma.feature.book.domain.interactor.error.PreciseLocationPermissionsNotEnabledException
import com.weldaza.fma.feature.book.presentation.ClassDetailAction
import com.weldaza.fma.feature.book.presentation.ClassDetailDeepLink
import com.weldaza.fma.feature.book.presentation.ClassDetailEvent
import com.weldaza.fma.feature.book.presentation.ClassDetailNavigation
import com.weldaza.fma.feature.book.presentation.ClassDetailState
import com.weldaza.fma.feature.book.presentation.result.VisitCancellationState
import com.weldaza.fma.feature.checkout.interfaces.CartViewModel
import com.weldaza.fma.feature.empty.presentation.viewmodel.EmptyScreenViewModel
import com.weldaza.fma.feature.familyaccounts.domain.GetSelectedSubscriberClientId
import com.weldaza.fma.feature.familyaccounts.domain.interactor.FamilyAccountInteractor
import com.weldaza.fma.feature.familyaccounts.domain.interactor.GetFamilyAccountSettings
import com.weldaza.fma.feature.familyaccounts.domain.interactor.GetSelectedIdentityUserId
import com.weldaza.fma.feature.familyaccounts.domain.interactor.HasRelatedUsers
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
import com.weldaza.fma.util.AnalyticsEvent
import com.weldaza.fma.util.SharedPrefsStringReader
import com.weldaza.fma.util.SharedPrefsWriter
import com.weldaza.luckypunch36601.R
import deeplink.DeepLinkRepository
import deeplinks.toDeepLinkDetails
import invite.InviteUrlRequest
import java.time.format.DateTimeFormatter
import java.util.concurrent.atomic.AtomicInteger
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import location.LocationMatcher
import logging.AppLogger
import mapper.SpotReservationMapper
import newrelic.BookingBreadcrumbs
import newrelic.BreadcrumbValues
import requiredinfo.SubscriberRequiredInfo
import subscriberclient.SubscriberClientCheckInRequest
import ag.OriginFormatter
import com.weldaza.fma.util.Analytics as AppAnalytics

// View model of the class detail screen: booking, pick-a-spot, check-in, live stream and cancellation actions.
class ClassDetailViewModel(
    private val getClassDetails: GetClassDetails,
    private val getClassDetailsState: FlowUseCase<ClassDetailsParams, ClassDetailState>,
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
    private val familyAccountInteractor: FamilyAccountInteractor,
    private val getFamilyAccountSettings: GetFamilyAccountSettings,
    private val deepLinkRepository: DeepLinkRepository,
    private val cartRepository: CartViewModel,
    private val getSelectedIdentityUserId: GetSelectedIdentityUserId,
    private val getShortenedLink: GetShortenedLink,
    getSelectedLocation: GetSelectedLocation,
    private val locationCache: LocationCache,
    private val getGlobalStringValue: SharedPrefsStringReader,
    private val storeGlobalKeyValue: SharedPrefsWriter,
    private val getSpotMap: GetSpotMap,
    private val dispatcher: CoroutineDispatcher = Dispatchers.IO
) : ViewModel() {

    // Set from the global settings flow started in init. Together with flowController it decides
    // needsRefresh each time either one arrives, so whichever arrives second sees both values.
    private var globalSettings: GlobalSettings? = null
    private var checkoutStatusFlow: GlobalSettings? = null
    // Filled only when the gym settings flow succeeds. loadClass reads its isCheckInEnabled to
    // reseed bookingStateLiveData, so a reload before that fetch succeeds posts false there.
    private var gymSettings: GymSettings? = null
    private var catalogItem: CatalogItem2? = null
    private var flowCatalogItem: CatalogItem2? = null
    // Holds the selected location from the init flow. It is an input to needsRefresh and the
    // location compared in isLocationChanged.
    private var flowController: CatalogItem2? = null

    // The class currently on screen. Most of the mediators below list it as a source, so each post
    // recomputes them. It is public and mutable, and decrementClassCapacity writes it directly
    // with setValue.
    val classEntityLiveData = MutableLiveData<ClassEntity>()
    // Starts at ClassSettings.defaults(), so every mediator that reads it has a settings object
    // before the real settings load. It has two writers. The class settings flow in init posts
    // whole settings, and updateBookingState posts a copy with the enrollment fields replaced, so
    // the value is whichever post landed last.
    private val bookingInfo = MutableLiveData<ClassSettings>(ClassSettings.defaults())
    // The booking status that getBookingAction maps to a navigation.
    private val bookingStatusInfo = MutableLiveData<BookingInfo?>()
    // The spot reservation fetched for a booked visit, or null when the lookup throws or finds
    // none. getSpotReservation compares the old spotId with the new one before replacing it.
    private val spotReservation = MutableLiveData<SpotReservation?>()
    // Starts false. loadClass sets it from its enrolling argument on the calling thread, and
    // booking results post the booked state later. Several mediators read it as whether the user
    // is enrolled.
    private val enrollmentFlag = MutableLiveData(false)
    // Has no initial value, so its calendarEnabled source stays silent until updateBookingState or
    // setReservationSuccess posts the first value.
    private val canCancelLiveData = MutableLiveData<Boolean>()
    // Carries the gym's check-in setting; the gym settings flow and each loadClass post it.
    // canCheckIn reads it as the check-in switch, and bookingCount counts its changes, which in
    // turn reset addToCalendarVisible.
    val bookingStateLiveData = MutableLiveData(false)

    // Navigation requests from every action land here through postValue, usually from coroutines.
    // The screen reads them through navigation, and errorMessage maps them.
    private val navigationEvents = SingleLiveEvent<ClassDetailNavigation>()
    val navigation: LiveData<ClassDetailNavigation> = navigationEvents
    // Receives the SubscriberRequiredInfo when a booking is stopped for missing client or booking
    // info, so the screen can ask for it. alert and classInfo both expose this same object.
    private val dialogEvents = SingleLiveEvent<SubscriberRequiredInfo>()
    val alert: LiveData<SubscriberRequiredInfo> = dialogEvents

    val classInfo: LiveData<SubscriberRequiredInfo>
        get() = alert

    // refreshClass posts the refreshed class here, or the class it was given when the refresh
    // fails.
    private val classEntityEvents = SingleLiveEvent<ClassEntity>()
    val classEventsLiveData: LiveData<ClassEntity> = classEntityEvents
    // Public event stream; cancelClass posts Visit.Cancelled here after a successful cancellation.
    val classDetailEvent = SingleLiveEvent<ClassDetailEvent>()

    // Set by the caller. It is formatted into the origin of screen views and into the breadcrumbs.
    var screenName: String = ""
    // Gate for trackScreenView: it logs only while this is true and then clears it.
    // setShouldTrackScreenView arms it again.
    private var isFirstLoad = true

    // The spot picked on the pick-a-spot screen. handlePickASpotResult stores the result's spotId
    // here, finishPickASpotBooking takes it as the spot to confirm and clears it, and
    // clearSelection clears it when leaving a waitlist. The booking breadcrumb reports whether it
    // is set.
    private var pendingReservationId: String? = null
    // Written from a Reserved pick-a-spot result and cleared on a Full one.
    private var reservationId: String? = null
    // Holds the picked spot id alongside pendingReservationId. The Full result and clearSelection
    // clear it.
    private var pendingSpotId: String? = null
    // Set when a pick-a-spot result comes back Reserved or Full, and cleared once the spot
    // reservation is confirmed.
    private var hasPendingSpot: Boolean = false
    // Also works as the pick-a-spot mode flag. While it is non-null, handleBookingAction skips the
    // spot-picker detour, finishClassBooking hands the class to finishPickASpotBooking, and
    // updatePickASpotState posts ShowClassBooked with it and then clears it.
    private var classTitle: String? = null
    // Refreshed at the start of every loadClass and handed to classUserViewModel once a
    // post-sign-in reload finishes.
    private var subscriberClientId: SubscriberClientId? = null

    // The cart repository's price and availability state, which getPriceAndAvailability passes
    // through unchanged.
    private val cartState: LiveData<Pair<CartResult?, Boolean>> = cartRepository.cartState

    // Whether adding the class to a calendar is offered. The header view model receives it, and
    // showBookingConfirmation and postSpotNotAvailable read its current value into their
    // navigation.
    private val calendarEnabled: MediatorLiveData<Boolean> =
        MediatorLiveData<Boolean>().apply {
            // These locals live in the apply block and are shared only by the two callbacks below.
            // The settings callback sets the first and the cancellable callback sets the second.
            var isBookingInfoReady = false
            var isEnrollmentFlagReady = false

            addSource(bookingInfo) { classSettings ->
                isBookingInfoReady = true
                // enrolledIn is null when not enrolled, and null == false is false, so the
                // calendar shows only for an enrolled booking that is not waitlisted. Example:
                // enrolled true with enrolledIn(isWaitlisted = false), before the cancellable
                // branch has run, gives true. Once that branch has run, every later settings value
                // gives false.
                val shouldShow = classSettings.enrolled && classSettings.enrolledIn?.isWaitlisted == false
                postValue(shouldShow && !isEnrollmentFlagReady)
            }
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
    private val isPickASpot = MediatorLiveData<ReservationResult?>().apply {
        // Each class posted to classEntityLiveData starts its own coroutine, which loads the
        // reservation state and posts it into this mediator. If two classes arrive close together,
        // the result posted last is the one kept.
        addSource(classEntityLiveData) { entity ->
            val classConfig = entity.toConfiguration(false, false)
            viewModelScope.launch {
                loadPickASpotReservation(this@apply, classConfig, entity)
            }
        }
    }
    // The same reservation lookup, read by the booking path and the breadcrumbs.
    private val reservationResult: LiveData<ReservationResult?> = isPickASpot
    private val pickASpotResult: LiveData<ReservationResult?> = isPickASpot

    // True only when all five checks pass: check-in enabled, enrolled, not signed in, not ended,
    // and minutesUntilStart within 0..reservationExpirationTime. Each source updates its own input
    // and recomputes the whole expression with the latest values.
    val canCheckIn: MediatorLiveData<Boolean> = MediatorLiveData<Boolean>().apply {
        var isEnrolled = false
        var isSignedIn = false
        var expiryMins = 0
        // Starting at -1 keeps the range check false until the first class arrives. Example: with
        // an expiration time of 30, 10 minutes to start gives true, 0 gives true, 45 gives false
        // and -1 gives false.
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

    // The header view model shares calendarEnabled with this class. It gets settings and class
    // updates through the onClassSettingsLoaded and onClassEntityChanged calls made here.
    val classHeaderViewModel = ClassHeaderViewModel(
        calendarEnabled, getUserCalendars, addClassesToCalendar, hasRelatedUsers, getIdentityUserFirstName, getSelectedLocation, getWapGlobalSettings
    )
    // The section view models are pushed data rather than observing it. onClassEntityChanged feeds
    // the staff, location and description sections, the settings flow feeds staff, updateUserState
    // feeds the user section, and the pick-a-spot code feeds the coordinator.
    val classUserViewModel = ClassUserViewModel()
    val classStaffViewModel = ClassStaffViewModel()
    val classLocationViewModel = ClassLocationViewModel()
    val classCoordinatorViewModel = ClassCoordinatorViewModel()
    val classDescriptionViewModel = ClassDescriptionViewModel()

    private val emptyScreenViewModel: EmptyScreenViewModel = EmptyScreenViewModel()

    // The current screen action, such as Book, Cancel, Error, Dismiss, Retry or None. It is
    // cleared to null at the start of each loadClass and exposed through getActionLiveData.
    private val bookingState = MutableLiveData<ClassDetailAction?>()
    private val classDetailAction = MutableLiveData<ClassDetailAction>()
    private val isProcessing = MutableLiveData<Boolean>()
    private val checkInEnabled = MutableLiveData<Boolean>()
    private val checkInVisible: LiveData<Boolean> = MutableLiveData()
    private val joinEnabled = MediatorLiveData<Boolean>()
    private val classEnrollmentFlag: MutableLiveData<Boolean> = enrollmentFlag

    // Maps every navigation event. A ShowErrorMessage yields its message and any other event
    // yields null, so the latest non-error navigation clears the text. Exposed as statusMessage.
    private val errorMessage: LiveData<String?> = navigationEvents.map {
        (it as? ClassDetailNavigation.ShowErrorMessage)?.message
    }

    val statusMessage: LiveData<String?>
        get() = errorMessage

    // The status message resource under the header. Nothing is emitted until both the settings and
    // a class have arrived; after that, each source recomputes through getMessage with the latest
    // values.
    val message: MediatorLiveData<Int?> =
        MediatorLiveData<Int?>().apply {
            var isEnrolled = false
            var isClassSettingsReady = false
            var classEntity: ClassEntity? = null
            var isWaitlistEnabled = false
            // A null flag counts as not enrolled.
            addSource(enrollmentFlag) { enrolled ->
                isEnrolled = enrolled == true
                val entity = classEntity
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

    // Returns the same mediator as message.
    val spotsRemaining: MediatorLiveData<Int?>
        get() = message

    // The primary button's label resource. Each source stores its own input and recomputes through
    // getPrimaryActionText with the latest of the four. classEntity may still be null when another
    // source fires first.
    val primaryActionText: MediatorLiveData<Int?> =
        MediatorLiveData<Int?>().apply {
            var classEntity: ClassEntity? = null
            var hasPickASpot = false
            var isEnrolled = false
            var isCheckIn = false
            // Starting at empty_message keeps shouldShowPrimaryAction false until the first
            // recomputation.
            value = R.string.empty_message
            addSource(classEntityLiveData) { entity ->
                classEntity = entity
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

    // The label the primary action dispatches on is the text the primary button shows.
    private val primaryActionLabel: MediatorLiveData<Int?> = primaryActionText

    // Returns primaryActionText itself, through primaryActionLabel.
    val reservedCount: MediatorLiveData<Int?>
        get() = primaryActionLabel

    /**
     * LiveData<Int?> emitting resId for icon based on primary action label text.
     */
    @SuppressLint("NullSafeMutableLiveData")
    val primaryActionIcon: MediatorLiveData<Int?> =
        MediatorLiveData<Int?>().apply {
            // Stays null until the label first emits; every later label is mapped through
            // getPrimaryActionIcon.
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
            // Follows the same pattern as the primary label with two inputs; only a Reserved
            // reservation sets isPickASpotEnabled.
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

    /**
     * bookingCount may carry null values, so the null-safety lint check is turned off for it.
     * Each true from bookingStateLiveData adds one and each false takes one away, so starts and
     * finishes must come in pairs or the count drifts.
     */
    @SuppressLint("NullSafeMutableLiveData")
    private val bookingCount = MediatorLiveData<Int?>().apply {
        // Adds one for each true and subtracts one for each false. When its value is null,
        // value?.plus yields null and the count stays null. Example: when the mediator becomes
        // active, the current false gives 0 - 1 = -1, and a following true brings it back to 0.
        addSource(bookingStateLiveData) { visible ->
            postValue(value?.plus(if (visible) 1 else -1))
        }
        // Set after addSource. The mediator has no observers during construction, so the source
        // cannot fire before this initial 0 is in place.
        value = 0
    }
    // Returns the same mediator as bookingCount.
    val waitlistSize: MediatorLiveData<Int?>
        get() = bookingCount
    private val countLiveData: MediatorLiveData<Int?> = bookingCount

    // Posted with the class capacity on every presented class and exposed as totalCapacity.
    private val capacity = MediatorLiveData<Int?>()
    val totalCapacity: MediatorLiveData<Int?>
        get() = capacity

    // False until the first class is presented. onClassEntityChanged sets it to true, and nothing
    // in this class sets it back.
    val headerVisible = MutableLiveData<Boolean>(false)

    val headerVisibility: MutableLiveData<Boolean>
        get() = headerVisible

    // Staff show only when the class has staff and the settings allow them. Either source alone
    // recomputes with the other's last value, and both inputs start false.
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

    // Posted on every presented class: true for a Bookable or Waitlistable status, false
    // otherwise. Exposed as buttonEnabled.
    private val canBook = MediatorLiveData<Boolean>()

    val buttonEnabled: MediatorLiveData<Boolean>
        get() = canBook

    // Set true by startRequest and false by every finishRequest, whatever the pending count.
    // Exposed as loading.
    val bookingInProgress = MutableLiveData<Boolean>(false)

    val loading: MutableLiveData<Boolean>
        get() = bookingInProgress

    // Mirrors the presented class's isCancellable. finishPickASpotBooking reads it to decide
    // whether to show a booking confirmation.
    private val cancelVisible = MediatorLiveData<Boolean?>()

    val cancelButtonVisible: MediatorLiveData<Boolean?>
        get() = cancelVisible

    private val bookable: LiveData<Boolean?> = MutableLiveData()

    val isBookable: LiveData<Boolean?>
        get() = bookable

    // Shown only for a class the user is not enrolled in that has any reservation state or a spot
    // reservation. Unlike the button labels, any non-null reservation counts here, Available
    // included. Example: not enrolled with an Available state gives true; enrolled with a Reserved
    // state gives false.
    val shouldShowSpotReservation: MediatorLiveData<Boolean> =
        MediatorLiveData<Boolean>().apply {
            var isBooked = false
            var hasPickASpot = false
            // Nullable, so that no spot reservation posted yet and a lookup that gave null both
            // count as false.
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

    // Recomputed for each class; a null, empty or whitespace-only description hides the section.
    val shouldShowDescription: LiveData<Boolean> =
        classEntityLiveData.map { entity -> !entity.description.isNullOrBlank() }

    // Shows the booking actions only after a class has arrived, when it can be booked online, has
    // no reservation state, and the user is enrolled, the class is bookable, or a waitlist entry
    // exists without enrollment. Example: a bookable class that can be booked online with no
    // reservation state gives true; the same class with an Available state gives false.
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
                // Every source includes canBookOnline, so a class that cannot be booked online
                // never shows the actions.
                value = isClassEntityReady && canBookOnline && !hasPickASpot &&
                    (isEnrolled || isBookable || isWaitlistAvailable)
            }

            addSource(classEntityLiveData) { classEntity ->
                isClassEntityReady = true
                canBookOnline = isBookableOnline(classEntity)
                value = isClassEntityReady && canBookOnline && !hasPickASpot &&
                    (isEnrolled || isBookable || isWaitlistAvailable)
            }

            addSource(bookingInfo) { classSettings ->
                isBookable = classSettings.isBookable
                // A waitlist entry id counts only while the settings say the user is not enrolled.
                isWaitlistAvailable = classSettings.waitlistEntry != null && !classSettings.enrolled
                value = isClassEntityReady && canBookOnline && !hasPickASpot &&
                    (isEnrolled || isBookable || isWaitlistAvailable)
            }

            addSource(isPickASpot) { reservation ->
                hasPickASpot = reservation != null
                value = isClassEntityReady && canBookOnline && !hasPickASpot &&
                    (isEnrolled || isBookable || isWaitlistAvailable)
            }
        }

    // Returns the same mediator as shouldShowActions.
    val waitlistVisible: MediatorLiveData<Boolean>
        get() = shouldShowActions

    val shouldShowPrimaryAction: MediatorLiveData<Boolean> =
        MediatorLiveData<Boolean>().apply {
            // Hidden while the label is null or the empty message; any other resource shows the
            // button.
            addSource(primaryActionText) { actionText ->
                value = actionText != null && actionText != R.string.empty_message
            }
        }

    // Recomputed through isSecondaryActionVisible, whose first argument is true only once both
    // settings and a class have arrived.
    val shouldShowSecondaryAction: MediatorLiveData<Boolean> =
        MediatorLiveData<Boolean>().apply {
            var isBookable = false
            var isClassSettingsReady = false
            var isClassEntityReady = false
            var isCancellable = false
            var isEnrolled = false
            var hasPickASpot = false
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

    private val bookingAllowed = MediatorLiveData<Boolean?>()

    val isBookingAllowed: MediatorLiveData<Boolean?>
        get() = bookingAllowed

    // Posted on every presented class: true when spotsLeft is exactly 0. Example: spotsLeft 0
    // gives true and 3 gives false. Exposed as isFull.
    private val full = MediatorLiveData<Boolean?>()

    val isFull: MediatorLiveData<Boolean?>
        get() = full

    // False until the first class arrives on classEntityLiveData, then true from then on, whatever
    // class follows.
    private val isInitialized: MediatorLiveData<Boolean?> =
        MediatorLiveData<Boolean?>().apply {
            value = false
            addSource(classEntityLiveData) {
                value = true
            }
        }

    // Starts false. The location mode flow posts the inverse of its enabled flag,
    // incrementPendingRequests posts true, and finishRequest posts false once the pending count
    // reaches zero, so the last of these posts wins.
    val isLoading = MutableLiveData(false)

    // The same object as isLoading, so cancelEnabled is true exactly while isLoading is.
    val cancelEnabled: LiveData<Boolean> = isLoading

    val isCancelEnabled: LiveData<Boolean>
        get() = cancelEnabled

    // Counts the requests started and not yet finished; atomic because requests may start and
    // finish on different threads.
    val pendingRequestCount = AtomicInteger(0)

    // Three sources feed it: any bookingCount change posts false, a new class posts the current
    // calendarEnabled value, and each calendarEnabled change posts that value. It starts false.
    private val addToCalendarVisible = MediatorLiveData<Boolean?>().apply {
        addSourceOnly(bookingCount) { setLatest(false) }
        addSourceOnly(classEntityLiveData) {
            setLatest(calendarEnabled.value == true)
        }
        addSourceOnly(calendarEnabled) { postValue(it) }
        value = false
    }

    val showAddToCalendar: MediatorLiveData<Boolean?>
        get() = addToCalendarVisible

    // Fitmetrix shows only when the settings enable it for the location and the class itself is a
    // Fitmetrix class; both inputs start false.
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

    // Follows the label in the latest settings, including the defaults shown before the real
    // settings load.
    val fitmetrixButtonLabel: LiveData<String> = bookingInfo.map { it.fitmetrixButtonLabel }

    // Holds a click that was deferred while requests were pending; the stored closure reruns the
    // click and then clears itself. It starts null, and resetState and clearPendingAction null it.
    private val pendingActionLiveData = MediatorLiveData<(() -> Unit)?>(null)
    private val pendingAction: LiveData<(() -> Unit)?> = pendingActionLiveData
    private val pendingAction2: LiveData<(() -> Unit)?> = pendingActionLiveData

    // Backing field for needsRefresh.
    private var refreshPending: Boolean = false

    // Recomputed by the init flows whenever the selected location or the global settings arrive.
    var needsRefresh: Boolean
        get() = refreshPending
        set(value) {
            refreshPending = value
        }

    // Five collectors start here in viewModelScope when the view model is created and live as long
    // as it does. Each of them skips Loading results.
    init {
        // A failed lookup counts as disabled. Example: enabled true posts isLoading false, and a
        // failure posts true.
        getLocationMode().composeResult().onEach { result ->
            val isEnabled = when (result) {
                is Result2.Success -> result.value.isEnabled
                is Result2.Failure -> {
                    AppLogger.logError(result.error, "Error fetching location mode.")
                    false
                }
                Result2.Loading -> return@onEach
            }
            isLoading.postValue(!isEnabled)
        }.launchIn(viewModelScope)

        // A failure still delivers ClassSettings.defaults(), so the sections and mediators are not
        // left without settings. The header and staff view models get the settings synchronously,
        // before the post to bookingInfo lands.
        getClassSettings().composeResult().onEach { result ->
            val classSettings = when (result) {
                is Result2.Success -> result.value
                is Result2.Failure -> {
                    AppLogger.logError(result.error, "Error fetching class settings. Emitting default values ")
                    ClassSettings.defaults()
                }
                Result2.Loading -> return@onEach
            }
            classHeaderViewModel.onClassSettingsLoaded(classSettings)
            classStaffViewModel.onClassSettingsLoaded(classSettings)
            bookingInfo.postValue(classSettings)
        }.launchIn(viewModelScope)

        // Only successes are used; a failure leaves gymSettings null and bookingStateLiveData
        // unchanged.
        getGymSettings().composeResult().onEach { result ->
            if (result is Result2.Success) {
                gymSettings = result.value
                bookingStateLiveData.postValue(result.value.isCheckInEnabled)
            }
        }.launchIn(viewModelScope)

        // The location call is wrapped in a one-shot flow so it goes through the same
        // composeResult handling as the other settings.
        flow { emit(getSelectedLocation()) }.composeResult().onEach { result ->
            if (result is Result2.Success) {
                flowController = result.value
                needsRefresh = isFtcEnabledForLocation(globalSettings, flowController)
            }
        }.launchIn(viewModelScope)

        // The same recomputation as the location flow, triggered from the other input.
        getWapGlobalSettings().composeResult().onEach { result ->
            if (result is Result2.Success) {
                globalSettings = result.value
                needsRefresh = isFtcEnabledForLocation(globalSettings, flowController)
            }
        }.launchIn(viewModelScope)
    }

    // region Loading

    fun loadClass(classId: Long, siteId: Long, enrolling: Boolean, onLoaded: (ClassEntity) -> Unit = {}) {
        // setValue needs the main thread, so loadClass must be called there. The header learns the
        // enrollment mode at once, before the class loads.
        enrollmentFlag.value = enrolling
        classHeaderViewModel.setEnrollment(enrolling)
        viewModelScope.launch {
            // Clears the screen action and any deferred click before the reload.
            resetState()
            // postValue delivers on the main thread later, so observers may still see the old
            // booking state for a moment. The gym's check-in setting is fetched once, so it is kept.
            bookingStateLiveData.postValue(gymSettings?.isCheckInEnabled == true)

            // Read again on each load, so a change of the selected subscriber client is picked up.
            subscriberClientId = getSelectedSubscriberClientId()

            val request = ClassDetailsParams(classId, siteId)

            // The collection is launched as a child of this coroutine, and each success emission
            // presents the class and calls onLoaded again. Earlier loads are not cancelled here,
            // so their collectors keep running alongside.
            getClassMapper(request)
                .composeResult()
                .onEach(loadClassResultHandler(onLoaded))
                .launchIn(this)
        }
    }

    fun postSignIn() {
        // Without a loaded class there is nothing to reload.
        val actualClassEntity = classEntityLiveData.value ?: return
        // Reload the class with the current enrollment mode once the user has signed in.
        loadClass(
            actualClassEntity.id,
            actualClassEntity.location.siteId,
            enrollmentFlag.value.orFalse(),
        ) {
            // The user section is updated only after the reload has published the class.
            updateUserState()
        }
    }

    // Thin wrapper over the class details state use case.
    private fun getClassMapper(request: ClassDetailsParams): Flow<ClassDetailState> = getClassDetailsState(request)

    // Shows each loaded class and hands it to the caller's callback; a failed load is reported as
    // an error action.
    private fun loadClassResultHandler(onLoaded: (ClassEntity) -> Unit): suspend (Result2<ClassDetailState>) -> Unit = { result ->
        when (result) {
            is Result2.Success -> {
                // presentClassEntity posts, so classEntityLiveData.value may still hold the old
                // class when onLoaded runs; callbacks get the new class as their argument.
                presentClassEntity(result.value.classEntity)
                onLoaded(result.value.classEntity)
            }
            is Result2.Failure -> {
                AppLogger.logError(result.error, "Error loading class.")
                // Failures are logged and surface as an Error action carrying the cause; the
                // current class stays on screen.
                bookingState.postValue(ClassDetailAction.Error(result.error))
            }
            Result2.Loading -> Unit
        }
    }

    private fun updateAndBook(fromPickASpot: Boolean = false) {
        // Reloads the current class and branches on the reloaded status. Nothing happens when no
        // class is loaded.
        classEntityLiveData.value?.let { data ->
            loadClass(
                data.id,
                data.location.siteId,
                enrollmentFlag.value.isTrue()
            ) { newData ->
                when (val status = newData.enrollmentStatus) {
                    is ClassEnrollmentStatus.Booked,
                    is ClassEnrollmentStatus.Waitlisted -> {
                        // Booked and waitlisted are both treated as an active booking (true);
                        // a late-cancelled visit as no booking (false).
                        updateClassState(newData, (status as? ClassEnrollmentStatus.Booked)?.isCancelled != true, fromPickASpot)
                    }

                    is ClassEnrollmentStatus.Unavailable -> {
                        // do nothing
                    }

                    else -> {
                        // Other statuses are republished to the sections without changing
                        // enrollmentFlag; loadClassResultHandler has already presented the same
                        // class.
                        onClassEntityChanged(newData)
                    }
                }
            }
        }
    }

    // Publishes a class to the screen and its sections, with the user's booking of it.
    private fun presentClassEntity(classEntity: ClassEntity) {
        // Both steps post, and updateBookingState derives the enrollment fields from the same
        // class that is published here.
        onClassEntityChanged(classEntity)
        updateBookingState(classEntity)
    }

    private fun onClassEntityChanged(classEntity: ClassEntity) {
        // The section view models are called directly here, so they see the new class before the
        // post to classEntityLiveData is delivered.
        classEntityLiveData.postValue(classEntity)
        classHeaderViewModel.onClassEntityChanged(classEntity)
        classStaffViewModel.onClassEntityChanged(classEntity)
        classLocationViewModel.onClassEntityChanged(classEntity)
        classDescriptionViewModel.onClassEntityChanged(classEntity)
        capacity.postValue(classEntity.capacity)
        full.postValue(classEntity.spotsLeft == 0)
        canBook.postValue(classEntity.enrollmentStatus is ClassEnrollmentStatus.Bookable ||
            classEntity.enrollmentStatus is ClassEnrollmentStatus.Waitlistable)
        cancelVisible.postValue(classEntity.isCancellable)
        headerVisible.postValue(true)
    }

    // The user's booking of the class, as the settings-driven mediators read it.
    private fun updateBookingState(classEntity: ClassEntity) {
        // Starts from the settings currently held, so only the enrollment fields change.
        val settings = bookingInfo.value ?: ClassSettings.defaults()
        val waitlisted = classEntity.enrollmentStatus as? ClassEnrollmentStatus.Waitlisted
        // enrolledIn is set only for an enrolled class, and then marks it as not waitlisted.
        // waitlistEntry comes only from a Waitlisted status, and isBookable follows the same rule
        // as canBook.
        bookingInfo.postValue(
            settings.copy(
                enrolled = classEntity.isEnrolled,
                enrolledIn = if (classEntity.isEnrolled) ClassSettings.EnrolledIn(isWaitlisted = false) else null,
                waitlistEntry = waitlisted?.waitlistEntryId,
                isBookable = classEntity.enrollmentStatus is ClassEnrollmentStatus.Bookable ||
                    classEntity.enrollmentStatus is ClassEnrollmentStatus.Waitlistable,
            )
        )
        // Feeds the cancellable branch of calendarEnabled.
        canCancelLiveData.postValue(classEntity.isCancellable)
    }

    private fun updateClassState(classEntity: ClassEntity, isBooked: Boolean, fromPickASpot: Boolean) {
        // The class is presented first, then enrollmentFlag is posted, and the pick-a-spot message
        // comes last.
        presentClassEntity(classEntity)
        enrollmentFlag.postValue(isBooked)
        updatePickASpotState(fromPickASpot)
    }

    private fun updateUserState() {
        // Passes the id read at the last loadClass, which may be null when no subscriber client is
        // selected.
        classUserViewModel.onUserChanged(subscriberClientId)
    }

    private fun refreshState() {
        // A refresh is a reload with fromPickASpot false, so it does not post the class-booked
        // message.
        updateAndBook()
    }

    private fun resetState() {
        resetViewState()
        resetBookingState()
    }

    private fun resetViewState() {
        bookingState.postValue(null)
    }

    private fun resetBookingState() {
        pendingActionLiveData.postValue(null)
    }

    private suspend fun refreshBookingState() {
        // Does nothing when no class is loaded.
        classEntityLiveData.value?.let { refreshClass(it) }
    }

    // endregion

    // region Booking

    private suspend fun getBookingAction(
        clientId: SubscriberClientId,
        classEntity: ClassEntity
    ): ClassDetailNavigation? {
        val bookingInfo = this.bookingStatusInfo.value ?: return null
        return if (bookingInfo.status is BookingStatus.CheckIn) {
            val id =
                getSubscriberClientCheckInId(
                    SubscriberClientCheckInRequest(
                        clientId
                    )
                )
                    ?: return null
            classEntity.toCheckInAction(
                bookingInfo.status,
                id
            )
        } else {
            classEntity.toBookingAction(
                bookingInfo.status
            )
        }
    }

    private suspend fun bookForSubscriberClient(
        subscriberClientId: SubscriberClientId,
        classEntity: ClassEntity
    ): ClassDetailNavigation? {
        val isSignedInResult = SuspendComposeResult {
            getUserLoginStatus.isAuthenticated()
        }

        // A failed login-status lookup is treated like a signed-out user and sends them to site
        // sign-up.
        return when (isSignedInResult) {
            is Result2.Success -> {
                if (isSignedInResult.value) {
                    // Writes straight into primaryActionText, since primaryActionLabel is that
                    // mediator. The label stays Book now until one of its sources recomputes it.
                    primaryActionLabel.postValue(R.string.action_book_now)
                    // A full class with room on its waitlist is waitlisted rather than booked.
                    if (classEntity.enrollmentStatus is ClassEnrollmentStatus.Waitlistable) {
                        // Example: a Waitlistable class returns Waitlist; a Bookable one returns
                        // BookClass.
                        ClassDetailNavigation.PrimaryAction.Waitlist
                    } else {
                        ClassDetailNavigation.PrimaryAction.BookClass
                    }
                } else {
                    ClassDetailNavigation.SiteSignUp(classEntity.location.siteName)
                }
            }
            is Result2.Failure, Result2.Loading -> {
                ClassDetailNavigation.SiteSignUp(classEntity.location.siteName)
            }
        }
    }

    private fun handleBooking(classEntity: ClassEntity) {
        // Runs the whole booking in viewModelScope between one startRequest and one finishRequest.
        // The action itself also starts and finishes its own request.
        viewModelScope.launch {
            startRequest()
            handleBookingAction(classEntity)
            finishRequest()
        }
    }

    private suspend fun handleBookingAction(classEntity: ClassEntity) {
        // handleBooking has already started a request; this second start is matched by the
        // finishRequest at the end of this method.
        startRequest()
        // The required-info lookup comes first; a failed or loading result stops the booking with
        // an Error action and an error breadcrumb.
        val hasRequiredInfoResult = SuspendComposeResult {
            getSubscriberClientHasRequiredInfo()
        }
        when (hasRequiredInfoResult) {
            is Result2.Failure, Result2.Loading -> {
                sendBookClassBreadcrumb(
                    BreadcrumbNames.ERROR,
                    "Book class error - Get subscriber client has required info error"
                )
                bookingState.postValue(ClassDetailAction.Error())
            }
            is Result2.Success -> {
                val requiredInfo = hasRequiredInfoResult.value
                // Read again here instead of using the field set at loadClass.
                val subscriberClientId = getSelectedSubscriberClientId()
                // A bookable or waitlistable class with free spots goes through Pick A Spot first
                if (classTitle == null && reservationResult.value.hasAvailableSpots() &&
                    (classEntity.enrollmentStatus is ClassEnrollmentStatus.Bookable ||
                        classEntity.enrollmentStatus is ClassEnrollmentStatus.Waitlistable)
                ) {
                    // On the pick-a-spot path, a missing client profile or no selected client
                    // shows the required-info dialog instead of the spot picker.
                    if (!requiredInfo.hasRequiredClientInfo || subscriberClientId == null) {
                        sendBookClassBreadcrumb(
                            BreadcrumbNames.ERROR,
                            "Book class error - Missing requirements"
                        )
                        dialogEvents.postValue(requiredInfo)
                    } else {
                        // The spot picker opens with the class name and configuration; its result
                        // comes back through handlePickASpotResult.
                        navigationEvents.postValue(
                            fetchClassDetails(
                                classEntity.name,
                                classEntity.toConfiguration(false, false)
                            )
                        )
                    }
                } else if (requiredInfo.hasRequiredBookingInfo &&
                    requiredInfo.hasRequiredClientInfo &&
                    subscriberClientId != null
                ) {
                    val navigation = bookForSubscriberClient(subscriberClientId, classEntity)
                    if (navigation != null) {
                        val siteId = classEntity.location.siteId
                        // BookClass and Waitlist book here; every other navigation, such as
                        // SiteSignUp for a signed-out user, is posted to the screen.
                        when (navigation) {
                            is ClassDetailNavigation.PrimaryAction.BookClass -> {
                                // With this flag on, booking and waitlisting go through the cart
                                // repository, whose result comes back through
                                // handleUpdatedClassType.
                                if (DevelopmentFlags.CLASS_QUICK_BOOK_FROM_CART_REPOSITORY.isEnabled) {
                                    bookClassFromCartRepository(siteId, classEntity.id, false)
                                } else {
                                    bookClass(classEntity, siteId)
                                }
                            }
                            is ClassDetailNavigation.PrimaryAction.Waitlist -> {
                                if (DevelopmentFlags.CLASS_QUICK_BOOK_FROM_CART_REPOSITORY.isEnabled) {
                                    bookClassFromCartRepository(siteId, classEntity.id, true)
                                } else {
                                    requestWaitList(classEntity, siteId)
                                }
                            }
                            is ClassDetailNavigation.PrimaryAction.ShowClassDetails,
                            is ClassDetailNavigation.PrimaryAction.Other -> navigationEvents.postValue(navigation)
                            else -> navigationEvents.postValue(navigation)
                        }
                    }
                } else {
                    sendBookClassBreadcrumb(
                        BreadcrumbNames.ERROR,
                        "Book class error - Missing requirements"
                    )
                    dialogEvents.postValue(requiredInfo)
                }
            }
        }
        finishRequest()
    }

    // Books the loaded class from the primary action: the pick-a-spot label first picks a spot.
    private fun bookClass() {
        // Example: a Waitlistable class whose label is action_book_your_spot opens the pick-a-spot
        // waitlist flow, while the same class under class_waitlist_button goes straight to
        // handleBooking.
        val classEntity = classEntityLiveData.value ?: return
        routeBooking(
            classEntity,
            classEntity.enrollmentStatus is ClassEnrollmentStatus.Waitlistable,
            primaryActionLabel.value == R.string.action_book_your_spot
        )
    }

    private suspend fun bookClass(currentClassEntity: ClassEntity, siteId: Long) {
        // Uses incrementPendingRequests, so isLoading turns on here; the finishRequest at the end
        // turns it off once no other request is pending.
        incrementPendingRequests()
        when (val result = SuspendComposeResult {
            // A plain booking passes only the class id, while requestWaitList adds true for a
            // waitlist request.
            addClientToClass(AddClientToClassParams(currentClassEntity.id))
        }) {
            is Result2.Success -> {
                sendBookClassBreadcrumb(BreadcrumbNames.SUCCESS)
                // Stores the referral key with an empty value after a successful booking.
                trackReferralInstall()
                AppAnalytics.getInstance().logEvent(
                    "CrossRegionalAddClientsToClasses", mapOf(
                        "classID" to "${currentClassEntity.id}"
                    )
                )
                // With fromPickASpot false, no class-booked message is posted here.
                // finishClassBooking then confirms the booking, or continues the spot reservation
                // while classTitle is set.
                updatePickASpotState(fromPickASpot = false)
                // Null makes finishClassBooking fetch the class details itself.
                finishClassBooking(null)
            }
            is Result2.Failure -> {
                sendBookClassBreadcrumb(BreadcrumbNames.ERROR, "Book class error - ${result.error.message}")

                AppAnalytics.getInstance().logEvent(
                    "CrossRegionalAddClientsToClasses", mapOf(
                        "classID" to "${currentClassEntity.id}",
                        "errorMessage" to "${result.error.message}",
                        "isWaitList" to "${currentClassEntity.enrollmentStatus is ClassEnrollmentStatus.Waitlisted}"
                    )
                )

                // On failure the dialog is dismissed and the booking is retried through the cart
                // repository, with enrollmentFlag's value as the waitlisting flag. Its result
                // arrives later in handleUpdatedClassType.
                bookingState.postValue(ClassDetailAction.Dismiss)
                launchBookClassFromCart(currentClassEntity.id, siteId, enrollmentFlag.value.isTrue())
            }
            Result2.Loading -> Unit
        }
        // Login status is checked again after the booking call, whatever its outcome. When signed
        // out, the user is sent to sign-up.
        if (!getUserLoginStatus.isAuthenticated()) {
            navigationEvents.postValue(ClassDetailNavigation.SiteSignUp(currentClassEntity.location.siteName))
        }
        finishRequest()
    }

    private suspend fun requestWaitList(data: ClassEntity, siteId: Long) {
        // Opens its own request for the waitlist call and closes it at the end.
        startRequest()
        when (val result =
            SuspendComposeResult { addClientToClass(AddClientToClassParams(data.id, true)) }) {
            is Result2.Success -> {
                sendBookClassBreadcrumb(BreadcrumbNames.SUCCESS)
                AppAnalytics.getInstance().logEvent(
                    "CrossRegionalWaitlistClientsToClasses",
                    mapOf("classID" to data.id.toString()),
                )
                updatePickASpotState(fromPickASpot = false)
                // Reloads the class so the waitlisted status shows, then confirms the waitlist to
                // the screen.
                refreshState()
                navigationEvents.postValue(ClassDetailNavigation.Booking.WaitlistConfirmed(data))
            }

            is Result2.Failure -> {
                val errorMessage = result.error.message.toString()
                sendBookClassBreadcrumb(BreadcrumbNames.ERROR, "Book waitlist error - ${result.error.message.toString()}")
                AppAnalytics.getInstance()
                    .logEvent(
                        "CrossRegionalWaitlistClientsToClasses",
                        mapOf(
                            "classID" to data.id.toString(),
                            "errorMessage" to errorMessage,
                            "isWaitList" to (data.enrollmentStatus is ClassEnrollmentStatus.Waitlistable).toString()
                        )
                    )
                // The error state is posted before the message, so observers see
                // RegistrationError even if what is shown next changes.
                bookingState.postValue(ClassDetailAction.RegistrationError)
                navigationEvents.postValue(ClassDetailNavigation.ShowErrorMessage(errorMessage))
            }
            Result2.Loading -> Unit
        }
        finishRequest()
    }

    private suspend fun bookClassFromCartRepository(
        siteId: Long,
        classId: Long,
        isWaitlisting: Boolean
    ) {
        // This begins a request but never calls finishRequest here, so the loading state stays on
        // until the cart result is handled in handleUpdatedClassType.
        incrementPendingRequests()
        // The site id and the identity user id are passed as strings; the outcome comes back
        // through handleUpdatedClassType.
        cartRepository.bookClass(
            "$siteId",
            "${getSelectedIdentityUserId()}",
            classId,
            isWaitlisting
        )
    }

    private fun launchBookClassFromCart(classId: Long, siteId: Long, isWaitlisting: Boolean) {
        // Lets callers that cannot suspend start a cart booking in viewModelScope.
        viewModelScope.launch {
            bookClassFromCartRepository(siteId, classId, isWaitlisting)
        }
    }

    private fun onBookingError(updatedClassType: CartResult.ErrorResult) {
        // Every cart error sends an error breadcrumb with its type before it is handled.
        sendBookClassBreadcrumb(BreadcrumbNames.ERROR, "Booking error - ${updatedClassType.errorType}")
        when (updatedClassType.errorType) {
            is ErrorType.Idle -> {
                // Idle dismisses the dialog. Unknown shows Retry and starts another cart booking
                // of the current class. Any other type only logs.
                bookingState.postValue(ClassDetailAction.Dismiss)
            }
            is ErrorType.Unknown -> {
                bookingState.postValue(ClassDetailAction.Retry)
                // Without a loaded class, the Retry action is posted but nothing is rebooked.
                val currentClassEntity = classEntityLiveData.value ?: return
                launchBookClassFromCart(
                    currentClassEntity.id,
                    currentClassEntity.location.siteId,
                    enrollmentFlag.value.isTrue()
                )
            }
            else -> Unit
        }
    }

    private fun handleClassResponse(updatedClassType: CartResult.ClassResponse) {
        // A class response is logged as a success and clears the screen action before the class is
        // refreshed.
        sendBookClassBreadcrumb(BreadcrumbNames.SUCCESS)
        resetViewState()
        // Uses the class from the cart result when present, else the class on screen; with
        // neither, nothing more happens.
        val classEntity = updatedClassType.classEntity ?: classEntityLiveData.value ?: return
        // The class is refreshed on the injected dispatcher, which is why refreshClass only posts
        // values.
        viewModelScope.launch(dispatcher) {
            refreshClass(classEntity)
            // A waitlist response confirms the waitlist. A booking response goes through
            // finishClassBooking with the class chosen above.
            if (updatedClassType.wasWaitlist) {
                navigationEvents.postValue(ClassDetailNavigation.Booking.WaitlistConfirmed(classEntity))
            } else {
                finishClassBooking(classEntity)
            }
        }
    }

    fun handleUpdatedClassType(updatedClassType: CartResult) {
        // The cart is refreshed on every result, before the result is handled.
        cartRepository.refreshCart()
        when (updatedClassType) {
            is CartResult.ClassResponse -> handleClassResponse(updatedClassType)
            is CartResult.ErrorResult -> onBookingError(updatedClassType)
            else -> {}
        }
        // Closes the request that bookClassFromCartRepository opened, for every result type.
        finishRequest()
    }

    fun getPriceAndAvailability(): LiveData<Pair<CartResult?, Boolean>> {
        return cartState
    }

    // Navigation handling
    private fun routeBooking(
        classEntity: ClassEntity,
        waitlistable: Boolean,
        fromPickASpot: Boolean
    ) {
        // For pick-a-spot, the class name is stored in classTitle, which marks the booking as a
        // pick-a-spot booking until finishPickASpotBooking or updatePickASpotState clears it.
        if (fromPickASpot) {
            classTitle = classEntity.name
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
            // Any other booking goes through handleBooking.
            handleBooking(classEntity)
        }
    }

    private suspend fun finishClassBooking(classEntity: ClassEntity?) {
        // Drops any deferred click first.
        resetBookingState()
        val entity = classEntity ?: when (
            val classResult = SuspendComposeResult {
                // With no class loaded, the lookup yields no class, which ends in the None action
                // below.
                val loaded = classEntityLiveData.value ?: return@SuspendComposeResult null
                getClassDetails(
                    ClassDetailsParams(loaded.id, loaded.location.siteId)
                )
            }
        ) {
            is Result2.Success -> classResult.value
            is Result2.Failure, Result2.Loading -> null
        }
        // The booking is finished through the pick-a-spot path while classTitle is set, and
        // through presentBookedClass otherwise; with no class, None is posted.
        entity?.let { ensureClassEntity(it) }
            ?.also { (if (classTitle != null) finishPickASpotBooking(it) else presentBookedClass(it)) }
            ?: bookingState.postValue(ClassDetailAction.None)
        // Closes one pending request, whatever the outcome.
        finishRequest()
    }

    // Shows the booked class and its confirmation.
    private fun presentBookedClass(classEntity: ClassEntity) {
        // Publishes the class, then its enrollment, then the confirmation; this confirmation
        // carries no spot number.
        presentClassEntity(classEntity)
        enrollmentFlag.postValue(classEntity.isEnrolled)
        showBookingConfirmation(classEntity)
    }

    private fun updatePickASpotState(fromPickASpot: Boolean) {
        // Nothing is posted when fromPickASpot is false or classTitle is null.
        if (fromPickASpot) {
            // When it posts, classTitle is cleared so the message shows only once and the next
            // booking can use Pick A Spot again.
            classTitle?.let { classTitle ->
                navigationEvents.postValue(ClassDetailNavigation.ShowClassBooked(classTitle))
                this.classTitle = null
            }
        }
    }

    private suspend fun refreshClass(classEntity: ClassEntity) {
        // Any failure from the interactor falls back to the passed entity.
        when (val refreshed = SuspendComposeResult {
            // Looks the class up again by its id and site id.
            getClassDetails(ClassDetailsParams(classEntity.id, classEntity.location.siteId))
        }
        ) {
            is Result2.Success -> {
                presentClassEntity(refreshed.value)
                // Both branches post to classEntityEvents, so its observers are notified once per
                // refresh.
                classEntityEvents.postValue(refreshed.value)
            }
            is Result2.Failure, Result2.Loading -> {
                // Observers still get the entity we already have, so the screen is not left
                // empty.
                classEntityEvents.postValue(classEntity)
            }
        }
        // Closes one pending request, whatever the lookup returned.
        finishRequest()
    }

    private suspend fun refreshViewState() {
        // With no class loaded, no action is posted.
        classEntityLiveData.value?.let { refreshViewState(it) }
    }

    private suspend fun refreshViewState(classEntity: ClassEntity) {
        // A cancellable visit turns the booking state into cancel, keeping its deadline. Every
        // other state falls back to Book with the class's current enrollment status.
        when (getVisitCancellationState(classEntity)) {
            // Example: an EARLY_CANCELLABLE visit posts Cancel with the class's cancellation
            // deadline, and a visit in any other state posts Book with the class's status, for
            // instance Waitlistable.
            VisitCancellationState.EARLY_CANCELLABLE, VisitCancellationState.LATE_CANCELLABLE -> {
                bookingState.postValue(ClassDetailAction.Cancel(classEntity.cancellationDeadline()))
            }
            else -> {
                bookingState.postValue(ClassDetailAction.Book(classEntity.enrollmentStatus))
            }
        }
    }

    private fun startRequest() {
        // Posted, so it may be called off the main thread. The counter is matched by finishRequest.
        pendingRequestCount.incrementAndGet()
        // Only bookingInProgress is set here; isLoading is left to incrementPendingRequests.
        bookingInProgress.postValue(true)
    }

    private fun incrementPendingRequests() {
        // Uses the same counter as startRequest, but switches on isLoading instead of
        // bookingInProgress.
        pendingRequestCount.incrementAndGet()
        isLoading.postValue(true)
    }

    private fun prepareBooking() {
        // Opens a request before a pick-a-spot, check-in, live stream or cancel-state step; the
        // matching finishRequest runs at the end of that step.
        incrementPendingRequests()
    }

    /**
     * Compares the loaded class's location against flowController; with no class loaded the
     * result is false, so the location counts as unchanged.
     */
    private fun isLocationChanged(): Boolean {
        return classEntityLiveData.value?.location?.let { booked ->
            !LocationMatcher.isSameLocation(booked, flowController)
        } ?: false
    }

    private fun finishRequest() {
        // bookingInProgress goes false at once, even with other requests pending, while isLoading
        // waits for the count to drop below 1.
        bookingInProgress.postValue(false)
        // Example: a count of 2 drops to 1 and loading stays on; 1 drops to 0 and loading turns
        // off; a further call takes 0 to -1, which is reset to 0 so the next start counts from
        // there.
        if (pendingRequestCount.decrementAndGet() < 1) {
            pendingRequestCount.set(0)
            isLoading.postValue(false)
        }
    }

    private fun trackReferralInstall() {
        // Writes the referral key with an empty value through the shared preferences writer.
        storeGlobalKeyValue(AnalyticsEvent("installedFromReferralCampaign", ""))
    }

    /**
     * Retrieve the campaign the app is associated with, if any
     */
    private fun getInstalledFromReferralCampaign(): String? {
        return getGlobalStringValue("installedFromReferralCampaign")
    }

    private fun hasSubscriberClientId(): Boolean {
        return subscriberClientId != null
    }

    private fun executeBookingAction(classEntity: ClassEntity? = null) {
        val safeClassEntity = classEntity ?: classEntityLiveData.value ?: return
        sendBookClassBreadcrumb(BreadcrumbNames.STARTED)
        viewModelScope.launch {
            prepareBooking()
            refreshClass(safeClassEntity)
            refreshViewState()
        }
    }

    fun continueBooking() {
        // The request opened by prepareBooking is closed by refreshClass when a class is loaded;
        // the view state is then rebuilt from that class.
        viewModelScope.launch {
            prepareBooking()
            refreshBookingState()
            refreshViewState()
        }
    }

    // endregion

    // region Actions

    fun onPrimaryActionClicked() {
        // Signed-out users are sent to sign in before anything else.
        if (getUserLoginStatus.isAuthenticated()) {
            // While any request is pending, the click is not run. Instead a closure that repeats
            // this click and then clears itself is stored for observers of getPendingAction to
            // call.
            if (hasPendingAction()) {
                pendingActionLiveData.postValue {
                    onPrimaryActionClicked()
                    clearPendingAction()
                }
            } else {
                // Dispatches on the label currently shown; any other label, including the empty
                // one, does nothing.
                when (primaryActionLabel.value) {
                    // Book your spot, Book now and the waitlist label all go through bookClass,
                    // which decides between the spot picker and a direct booking.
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
            navigationEvents.postValue(ClassDetailNavigation.Destination.SignInRequired)
        }
    }

    fun onSecondaryActionClicked() {
        // Does nothing while no class is loaded.
        classEntityLiveData.value?.let { classEntity ->
            if (getUserLoginStatus.isAuthenticated()) {
                // Defers the click the same way as the primary action.
                if (hasPendingAction()) {
                    pendingActionLiveData.postValue {
                        onSecondaryActionClicked()
                        clearPendingAction()
                    }
                } else {
                    // The secondary button acts on the enrollment status. A pick-a-spot class asks
                    // for its cancellation state, a booked class asks to confirm cancelling, and a
                    // waitlisted one asks to leave the waitlist.
                    classEntity.enrollmentStatus.let { enrollmentStatus ->
                        when (enrollmentStatus) {
                            is ClassEnrollmentStatus.PickASpot ->
                                viewModelScope.launch {
                                    prepareBooking()
                                    // Example: EARLY_CANCELLABLE navigates to CancelEarly,
                                    // LATE_CANCELLABLE to CancelLate, any other state shows a
                                    // message naming the class, and a failed lookup posts an Error
                                    // action.
                                    val cancellationStateResult = SuspendComposeResult {
                                        getVisitCancellationState(classEntity)
                                    }
                                    if (cancellationStateResult is Result2.Success) {
                                        when (cancellationStateResult.value) {
                                            VisitCancellationState.EARLY_CANCELLABLE -> navigationEvents.postValue(
                                                ClassDetailNavigation.Destination.CancelEarly
                                            )

                                            VisitCancellationState.LATE_CANCELLABLE -> navigationEvents.postValue(
                                                ClassDetailNavigation.Destination.CancelLate
                                            )

                                            else -> getActionLiveData().postValue(
                                                ClassDetailAction.ShowMessage(
                                                    classEntity.name
                                                )
                                            )
                                        }
                                    } else if (cancellationStateResult is Result2.Failure) {
                                        getActionLiveData().postValue(ClassDetailAction.Error())
                                    }
                                    // Closes the request opened by prepareBooking above, for every
                                    // outcome.
                                    finishRequest()
                                }
                            is ClassEnrollmentStatus.Booked ->
                                navigationEvents.postValue(
                                    ClassDetailNavigation.Destination.ConfirmCancel(
                                        classEntity
                                    )
                                )
                            is ClassEnrollmentStatus.Waitlisted ->
                                navigationEvents.postValue(ClassDetailNavigation.Destination.LeaveWaitlist)
                            else ->
                                AppLogger.log("Secondary Action triggered with nothing to do")
                        }
                    }
                }
            } else {
                navigationEvents.postValue(ClassDetailNavigation.Destination.SignInRequired)
            }
        }
    }

    // Any outstanding request counts, whichever kind started it.
    private fun hasPendingAction(): Boolean = pendingRequestCount.get() > 0

    fun clearPendingAction() {
        pendingActionLiveData.postValue(null)
    }

    fun getPendingAction(): LiveData<(() -> Unit)?> = pendingAction

    fun isInitialized(): MediatorLiveData<Boolean?> = isInitialized

    fun getActionLiveData(): MutableLiveData<ClassDetailAction?> {
        return bookingState
    }

    private fun executeCheckingInAction() {
        // Nothing happens without a loaded class.
        val data = classEntityLiveData.value ?: return
        val siteId = data.location.siteId
        val enrollmentStatus = classEntityLiveData.value?.enrollmentStatus
        // Only a booked class carries a visit to check in to
        val visitId = if (enrollmentStatus is ClassEnrollmentStatus.Booked) enrollmentStatus.visitId else 0L
        // emitError sends a book-class breadcrumb with the given name; here it marks the check-in
        // start, not an error.
        emitError(BreadcrumbNames.checkInStarted())
        viewModelScope.launch {
            prepareBooking()
            // The check-in call gets the site id and the visit id, which is 0 for a class that is
            // not booked.
            val result = SuspendComposeResult {
                getClassDetails.checkIn(siteId, visitId)
            }
            // The view state is rebuilt and the request closed before the result is looked at.
            refreshViewState()
            finishRequest()
            when (result) {
                is Result2.Success -> {
                    emitError(BreadcrumbNames.checkInSucceeded())
                    // A successful check-in reloads the class with the current enrollment mode, so
                    // the check-in label can change.
                    loadClass(
                        classId = data.id,
                        siteId = siteId,
                        enrolling = enrollmentFlag.value.orFalse()
                    )
                }
                is Result2.Failure -> {
                    // Location errors carry their own log message; any other error is described by
                    // its message.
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
                    // The Error action carries the cause, so the screen can tell location errors
                    // apart.
                    getActionLiveData().postValue(ClassDetailAction.Error(result.error))
                }
                Result2.Loading -> Unit
            }
        }
    }

    private fun executeLivestreamAction() {
        // Nothing happens without a loaded class.
        val safeClassEntity = classEntityLiveData.value ?: return
        viewModelScope.launch {
            prepareBooking()
            val navigation = safeClassEntity.livestreamNavigation()
            // Open starts joinLivestreamClicked, which runs in its own coroutine with its own
            // request. Unavailable and Disabled are posted to the screen, and any other result
            // posts nothing.
            if (navigation is ClassDetailNavigation.Livestream.Open) {
                openLivestream(navigation.uri)
            } else if (navigation == ClassDetailNavigation.Livestream.Unavailable ||
                navigation == ClassDetailNavigation.Livestream.Disabled
            ) {
                navigationEvents.postValue(navigation)
            }
            refreshViewState()
            finishRequest()
        }
    }

    private fun openLivestream(livestreamUri: Uri) {
        joinLivestreamClicked(livestreamUri)
    }

    private fun joinLivestreamClicked(livestreamUri: Uri) {
        viewModelScope.launch {
            prepareBooking()
            // The nonce is added to the stream address, which is then parsed back into a Uri for
            // the Join navigation.
            val uriWithNonce = buildUriWithNonce(livestreamUri.toString())
            navigationEvents.postValue(ClassDetailNavigation.Livestream.Join(Uri.parse(uriWithNonce)))
            refreshViewState()
            finishRequest()
        }
    }

    fun cancelClass(isLateCancel: Boolean) {
        // Current class details, captured for the result handler
        val classDetailsEvent = classEntityLiveData.value ?: return
        val siteId = classDetailsEvent.location.siteId
        // Re-arms the gate first, so every cancel logs a screen view.
        trackScreenViewOnCancel()

        // Handle cancel
        when (val currentState = classDetailsEvent.enrollmentStatus) {
            is ClassEnrollmentStatus.Booked -> {
                // Only a Booked class is cancelled, using its visit id; every other status does
                // nothing beyond the screen view.
                logBreadcrumb(BreadcrumbNames.BREADCRUMB_CANCEL_CLASS_SUBMIT, isLateCancel)
                // The cancel use case's flow is collected in viewModelScope, and each emission is
                // handled separately.
                cancelClass.invoke(
                    CancelClassParams(
                        siteId = siteId.toString(),
                        visitId = currentState.visitId
                    )
                ).composeResult().onEach { result ->
                    when (result) {
                        is Result2.Success -> {
                            logBreadcrumb(BreadcrumbNames.BREADCRUMB_CANCEL_CLASS_SUCCESS, isLateCancel)

                            AppAnalytics.getInstance().logEvent(
                                "RemoveClientsFromClasses",
                                mapOf(
                                    "classID" to classDetailsEvent.id.toString(),
                                    "isLateCancel" to isLateCancel.toString()
                                )
                            )
                            classDetailEvent.postValue(ClassDetailEvent.Visit.Cancelled)
                            // After Cancelled is posted, the class is reloaded to show its new
                            // status.
                            refreshState()
                        }

                        is Result2.Failure -> {
                            logBreadcrumb(
                                BreadcrumbNames.BREADCRUMB_CANCEL_CLASS_ERROR,
                                isLateCancel,
                                errorMessage = "Cancel class error - ${result.error.message}"
                            )
                            AppAnalytics.getInstance().logEvent(
                                "RemoveClientsFromClasses",
                                mapOf(
                                    "classID" to classDetailsEvent.id.toString(),
                                    "isLateCancel" to isLateCancel.toString(),
                                    "errorMessage" to result.error.message.toString()
                                )
                            )
                            // A failure leaves the class as it was and posts CancelFailed.
                            getActionLiveData().postValue(ClassDetailAction.CancelFailed)
                        }
                        Result2.Loading -> Unit
                    }

                    // The view state is rebuilt after every emitted result.
                    refreshViewState()
                }.launchIn(viewModelScope)
            }
            else -> {
                // User hasn't booked this class
            }
        }
    }

    fun leaveWaitlist() {
        // Nothing happens without a loaded class.
        val actualClassEntity = classEntityLiveData.value ?: return

        when (val enrollmentStatus = actualClassEntity.enrollmentStatus) {
            is ClassEnrollmentStatus.Waitlisted -> {
                // This updateBookingState overload only sends a breadcrumb; it does not touch
                // bookingInfo.
                updateBookingState(BreadcrumbNames.leaveWaitlistStart(), logToBreadcrumbs = true)
                // Drops any picked spot before leaving the waitlist.
                clearSelection()

                // The waitlist entry id goes where a cancel takes its visit id, together with the
                // extra true flag.
                cancelClass(
                    CancelClassParams(
                        actualClassEntity.location.siteId.toString(),
                        enrollmentStatus.waitlistEntryId,
                        true,
                    ),
                ).composeResult()
                    .onEach { result ->
                        when (result) {
                            is Result2.Success -> {
                                updateBookingState(BreadcrumbNames.leaveWaitlistSuccess(), logToBreadcrumbs = true)
                                AppAnalytics.getInstance().logEvent(
                                    "RemoveWaitlist",
                                    mapOf(
                                        "classID" to actualClassEntity.id.toString(),
                                        "waitlistEntryID" to enrollmentStatus.waitlistEntryId.toString(),
                                    ),
                                )
                                // A success posts WaitlistRemoved and reloads the class.
                                navigationEvents.postValue(ClassDetailNavigation.Message.WaitlistRemoved)
                                refreshState()
                            }

                            is Result2.Failure -> {
                                updateBookingState(
                                    BreadcrumbNames.leaveWaitlistFailure(),
                                    logToBreadcrumbs = true,
                                    errorMessage = "Cancel waitlist error - " + result.error.message,
                                )
                                AppAnalytics.getInstance().logEvent(
                                    "RemoveWaitlist",
                                    mapOf(
                                        "classID" to actualClassEntity.id.toString(),
                                        "waitlistEntryID" to enrollmentStatus.waitlistEntryId.toString(),
                                        "errorMessage" to result.error.message.toString(),
                                    ),
                                )
                                // A failure keeps the class as it is and posts WaitlistError.
                                getActionLiveData().postValue(ClassDetailAction.WaitlistError)
                            }
                            Result2.Loading -> Unit
                        }
                        // Runs after every emitted result, so the view state is rebuilt on each
                        // emission.
                        refreshViewState()
                    }
                    .launchIn(viewModelScope)
            }

            else -> Unit
        }
    }

    // Clears the spot picked for a booking.
    private fun clearSelection() {
        pendingReservationId = null
        pendingSpotId = null
    }

    /**
     * Does nothing when no class is loaded. Otherwise it assigns a new copy with a Booked status
     * that keeps the current visit, whose count is one below the current booking count, so
     * observers are notified.
     */
    fun decrementClassCapacity() {
        // Must be called on the main thread, since it uses setValue. Example: a Booked status
        // whose bookingCount() is 5 becomes Booked with the same visit, the same cancelled flag
        // and 4; a status that is not Booked becomes Booked with visit 0 and isCancelled false.
        classEntityLiveData.value?.apply {
            val booked = enrollmentStatus as? ClassEnrollmentStatus.Booked
            classEntityLiveData.value = this.copy(
                enrollmentStatus = ClassEnrollmentStatus.Booked(booked?.visitId ?: 0L, booked?.isCancelled ?: false, enrollmentStatus.bookingCount() - 1)
            )
        }
    }

    fun setReservationSuccess(value: Boolean) {
        // Feeds the same LiveData as updateBookingState's isCancellable, so calendarEnabled reacts
        // to it too.
        canCancelLiveData.postValue(value)
    }

    // endregion

    // region Pick a spot

    private suspend fun loadPickASpotReservation(
        result: MediatorLiveData<ReservationResult?>,
        classConfiguration: ClassConfiguration,
        classEntity: ClassEntity
    ) {
        // A class that is not a pick-a-spot class has no reservation state.
        if (!isPickASpotClass(classEntity)) {
            // A null state makes every mediator that reads isPickASpot treat the class as having
            // no reservation state.
            result.postValue(null)
            return
        }
        // A failed reservation lookup also posts null.
        result.postValue(SuspendComposeResult { getReservation(classConfiguration) }.let {
            (it as? Result2.Success)?.value
        })
        // Only a Booked status carries a visit id; when there is one, the spot reserved for that
        // visit is fetched.
        val visitId = (classEntity.enrollmentStatus as? ClassEnrollmentStatus.Booked)?.visitId
        if (visitId != null) {
            getSpotReservation(visitId.toString(), classConfiguration)
        } else {
            // Without a visit there is no spot yet; the coordinator offers picking one.
            classCoordinatorViewModel.onPickASpot(null, getPickASpotAction(classEntity.name, classConfiguration))
        }
    }

    private fun isPickASpotReservation(reservation: ReservationResult?): Boolean =
        reservation is ReservationResult.Reserved

    private fun getSpotReservation(visitId: String, classConfiguration: ClassConfiguration) {
        viewModelScope.launch {
            val reserveSpot = try {
                // Any exception from the lookup is turned into null.
                getReservation.forVisit(visitId, classConfiguration.classLocation)
            } catch (e: Exception) {
                null
            }
            val newId = reserveSpot?.spotId
            val oldId = spotReservation.value?.spotId
            // A change of spot is announced only when both the old and the new ids exist and
            // SpotIds.isSame says they differ. Example: an old spot and a different new spot
            // navigate to ReservationSpot with the new id; no old id and a new id do not navigate.
            if (newId != null && oldId != null && SpotIds.isSame(oldId, newId).not()) {
                navigationEvents.postValue(
                    ClassDetailNavigation.PickASpotNavigation.ReservationSpot(newId)
                )
            }
            // The old id was read before this post replaces it.
            spotReservation.postValue(reserveSpot)
            // The coordinator gets the mapped reservation state and an action that opens the
            // picker, or null when no class is loaded.
            classCoordinatorViewModel.onPickASpot(
                SpotReservationMapper.toReservationState(reserveSpot),
                classEntityLiveData.value?.let { getPickASpotAction(it.name, classConfiguration) }
            )
        }
    }

    private suspend fun getPickASpotAction(
        className: String,
        classConfiguration: ClassConfiguration
    ): ClassDetailNavigation.PickASpotNavigation.PickASpotScreen {
        val subscriberClientId =
            getSelectedSubscriberClientId()?.toString().orEmpty()
        return ClassDetailNavigation.PickASpotNavigation.PickASpotScreen(
            classConfiguration,
            subscriberClientId,
            className
        )
    }

    private suspend fun fetchClassDetails(
        className: String,
        classConfiguration: ClassConfiguration
    ): ClassDetailNavigation.PickASpot.ShowPickASpot {
        // Builds the ShowPickASpot navigation from the name and the configuration; no call is made
        // here.
        return ClassDetailNavigation.PickASpot.ShowPickASpot(
            className,
            classConfiguration
        )
    }

    // The room's spots, shown when the chosen spot was taken.
    private suspend fun loadCatalogItem(className: String, classConfiguration: ClassConfiguration): SpotMap? =
        SuspendComposeResult { getSpotMap(classConfiguration) }.let { (it as? Result2.Success)?.value }

    private suspend fun postSpotNotAvailable(classEntity: ClassEntity, classConfiguration: ClassConfiguration) {
        // The spot map may be null when its lookup fails; the navigation also carries the class
        // and the current calendar flag.
        navigationEvents.postValue(
            ClassDetailNavigation.Destination.SpotNotAvailable(
                loadCatalogItem(classEntity.name, classConfiguration),
                classEntity,
                calendarEnabled.value.orFalse()
            )
        )
    }

    fun handlePickASpotResult(result: PickASpotResult) {
        viewModelScope.launch {
            // Opens a request that the finishRequest at the end closes.
            prepareBooking()

            when (result) {
                is PickASpotResult.Full,
                is PickASpotResult.Reserved -> {
                    // A Reserved result records its ids, with the spotId going into
                    // pendingReservationId for finishPickASpotBooking to confirm. A Full result
                    // clears reservationId and pendingSpotId but leaves pendingReservationId as it
                    // was.
                    if (result is PickASpotResult.Reserved) {
                        reservationId = result.reservationId
                        pendingSpotId = result.spotId
                        pendingReservationId = result.spotId
                    } else {
                        reservationId = null
                        pendingSpotId = null
                    }

                    hasPendingSpot = true
                    // The spot is held; the class is booked next, and the booking confirms it.
                    classEntityLiveData.value?.let {
                        // Keeps the title set by routeBooking, or sets it from the class, so the
                        // booking goes down the pick-a-spot path.
                        if (classTitle == null) classTitle = it.name
                        handleBooking(it)
                    }
                }

                else -> {
                    // Any other result leaves pick-a-spot mode without booking.
                    classTitle = null
                }
            }

            refreshViewState()
            finishRequest()
        }
    }

    private suspend fun finishPickASpotBooking(classEntity: ClassEntity) {
        // Every exit path below calls finishRequest once to close this request.
        prepareBooking()
        val enrollmentStatus = classEntity.enrollmentStatus
        // A class whose status is not PickASpot is simply shown as booked.
        if (enrollmentStatus !is ClassEnrollmentStatus.PickASpot) {
            presentBookedClass(classEntity)
            finishRequest()
            return
        }
        val classConfiguration = classEntity.toConfiguration(false, false)
        // Read before the reservation call: the confirmation is shown only when cancelVisible did
        // not hold true.
        val showConfirmation = !cancelVisible.value.orFalse()
        val id = classTitle
        val currentSpotId = pendingReservationId
        // Both values are taken and cleared before the call, so a second call finds no pending
        // spot; a missing title ends the method here.
        classTitle = null
        pendingReservationId = null
        if (id == null) {
            finishRequest()
            return
        }
        // The visit id from the PickASpot status is wrapped as SpotIds for the confirm calls.
        val visitId = SpotIds(enrollmentStatus.visitId.toString())
        val confirmResult = SuspendComposeResult {
            val clientId = getSelectedSubscriberClientId()?.subscriberClientIdToString().orEmpty()
            // Confirm the chosen spot first; without one, or when that fails, let the server assign a spot.
            currentSpotId?.let { spotId ->
                confirmReservation.reserveSpot(
                    id,
                    spotId,
                    classConfiguration.classInstanceId,
                    classConfiguration.classLocation,
                    clientId,
                    visitId
                )
            } ?: confirmReservation.reserveWithoutSpot(
                id,
                classConfiguration.classLocation,
                visitId
            )
        }
        if (confirmResult is Result2.Success) {
            // On success, the visit's reservation is reloaded and the class-booked message is
            // attempted.
            handleSuccessfulBooking(visitId, classConfiguration)
            // The confirmation screen is shown only if the user had no cancellable booking before
            // this call, and it gets the spot that was actually reserved.
            if (showConfirmation) {
                showBookingConfirmation(classEntity, confirmResult.value.spotId)
            }
        } else if (confirmResult is Result2.Failure) {
            // On failure, the title is restored so the next booking stays in pick-a-spot mode, and
            // the screen is shown the room's spot map.
            classTitle = id
            recoverBooking(classEntity, classConfiguration)
        }
        finishRequest()
    }

    private fun handleSuccessfulBooking(visitId: SpotIds, classConfiguration: ClassConfiguration) {
        // Clears the pending flag before the spot reservation is reloaded.
        hasPendingSpot = false
        getSpotReservation(visitId.value, classConfiguration)
        updatePickASpotState(fromPickASpot = true)
    }

    private suspend fun recoverBooking(classEntity: ClassEntity, classConfiguration: ClassConfiguration) {
        // The class is published again before the spot-not-available screen, which carries the
        // spot map.
        presentClassEntity(classEntity)
        postSpotNotAvailable(classEntity, classConfiguration)
    }

    private fun showBookingConfirmation(classEntity: ClassEntity, spotNumber: String? = null) {
        // The spot number is wrapped only when one is given; the calendar flag is its current
        // value.
        navigationEvents.postValue(
            ClassDetailNavigation.Destination.BookingConfirmation(
                classEntity,
                calendarEnabled.value.orFalse(),
                spotNumber?.let { SpotNumber(it) }
            )
        )
    }

    // Example: Available with 3 spots gives true, Available with 0 gives false, and Reserved or
    // null gives false.
    private fun ReservationResult?.hasAvailableSpots(): Boolean =
        this != null && this is ReservationResult.Available && availableSpots() > 0

    // endregion

    // region Sharing

    fun isClassDetailHeaderUpdateEnabled(): Boolean {
        return DevelopmentFlags.CLASS_DETAIL_HEADER_UPDATE.isEnabled
    }

    fun buildDeepLinkDetails(deepLink: String): ClassDetailDeepLink? {
        // Returns null while no class is loaded.
        val details = classEntityLiveData.value
        if (details != null) {
            return details.toDeepLinkDetails(deepLink)
        }
        return null
    }

    fun observeBrandedUri(userFirstName: String, primaryColor: String, secondaryColor: String): Flow<String> {
        // The invite URL is built first and then handed to getShortenedLink, whose flow is
        // returned.
        return getShortenedLink(
            InviteUrlRequest(buildInviteUrl(userFirstName, primaryColor, secondaryColor))
        )
    }

    fun buildInviteUrl(userFirstName: String, primaryColor: String, secondaryColor: String): String {
        // The branded link needs both flags on; it also carries the class date formatted as an ISO
        // local date, the colours and the referrer's first name. Otherwise the external link
        // carries only the site, location, class and tab.
        val inviteUrl = if (DevelopmentFlags.BRANDED_WEB_DEEP_LINK_PARAMETERS.isEnabled &&
            ProductFlags.INVITE_A_FRIEND_BW_WEB_LINK.isEnabled) {
            deepLinkRepository.buildClassUri(
                siteId = classEntityLiveData.value?.location?.siteId.toString(),
                locationId = classEntityLiveData.value?.location?.id.toString(),
                classInstanceId = classEntityLiveData.value?.id.toString(),
                fromTab = "book",
                classDate = classEntityLiveData.value?.startDateTime?.format(DateTimeFormatter.ISO_LOCAL_DATE),
                primaryColor = primaryColor,
                secondaryColor = secondaryColor,
                referrerName = userFirstName
            )
        } else {
            deepLinkRepository.buildExternalClassUri(
                siteId = classEntityLiveData.value?.location?.siteId.toString(),
                locationId = classEntityLiveData.value?.location?.id.toString(),
                classInstanceId = classEntityLiveData.value?.id.toString(),
                fromTab = "book"
            )
        }.toString()

        return inviteUrl
    }

    // endregion

    // region Analytics

    fun setShouldTrackScreenView(shouldTrack: Boolean) {
        isFirstLoad = shouldTrack
    }

    fun trackScreenView() {
        // Logs one screen view and then closes the gate, so repeated calls log once until the gate
        // is re-armed.
        if (isFirstLoad) {
            // A class with capacity above 0 counts as a group class, and no loaded class gives 0
            // and so false. Pick-a-spot counts as available only for an Available state.
            logScreenViewEvent(
                screenName = Screens.classDetails.name,
                breadcrumbType = NewRelicLog.BreadcrumbType.SCREEN_VIEW,
                flowName = FlowName.classBooking,
                origin = OriginFormatter.format(screenName),
                screen = Screens.classDetails,
                classScheduleId = classEntityLiveData.value?.classScheduleId,
                sessionType = classEntityLiveData.value?.programId,
                familyAccountsAvailable = getFamilyAccountSettings() != null,
                groupClass = (classEntityLiveData.value?.capacity ?: 0) > 0,
                pickASpotAvailable = isPickASpot.value is ReservationResult.Available,
                subscriberStatus = enrollmentFlag.value.orFalse(),
                programId = classEntityLiveData.value?.programId
            )
            isFirstLoad = false
        }
    }

    private fun trackScreenViewOnCancel() {
        setShouldTrackScreenView(true)
        trackScreenView()
    }

    private fun currentScreenName(): String = screenName

    private fun emitError(breadcrumbName: String, errorMessage: String? = null) {
        // Sends a breadcrumb in the book class category under the given name; the check-in steps
        // use it for start and success as well as failure.
        BreadcrumbsManager.sendBreadcrumb(
            category = BreadcrumbCategories.BOOK_CLASS,
            breadcrumbName = breadcrumbName,
            errorMessage = errorMessage
        )
    }

    private fun updateBookingState(breadcrumbName: String, logToBreadcrumbs: Boolean, errorMessage: String? = null) {
        // Sends nothing unless logToBreadcrumbs is true.
        if (logToBreadcrumbs) emitError(breadcrumbName, errorMessage)
    }

    private fun logBreadcrumb(status: String, isLateCancel: Boolean, errorMessage: String? = null) {
        // isWaitlist is not passed, so cancel breadcrumbs use the book class action.
        sendCancelClassBreadcrumb(status, isLateCancel, errorMessage = errorMessage)
    }

    private fun sendBookClassBreadcrumb(status: String, errorMessage: String? = null) {
        // Runs in a coroutine, so the class, loading and reservation values are read when it runs,
        // not when it was called.
        viewModelScope.launch {
            // Signed-out users report a cart size of 1, and signed-in users report the number of
            // cached locations.
            val cartSize = if (!getUserLoginStatus.isAuthenticated()) 1 else locationCache.getCachedLocations().size
            val t = BreadcrumbValues.Views.booking()
            val t2 = BreadcrumbType.FEATURE
            // The action is waitlistClass only when the class is waitlistable. A class that
            // is not loaded yet falls back to bookClass.
            val t3 = if (classEntityLiveData.value?.enrollmentStatus == ClassEnrollmentStatus.Waitlistable) BreadcrumbValues.Actions.waitlistClass() else BreadcrumbValues.Actions.bookClass()
            val t4 = RegionFormatter.format(currentScreenName())
            val t5 = BreadcrumbValues.Sources.classDetail()
            val t6 = BreadcrumbValues.Details.onboard()
            val t7 = classEntityLiveData.value?.classScheduleId
            val t8 = classEntityLiveData.value?.location?.name
            val t9 = familyAccountInteractor() != null
            val t10 = classEntityLiveData.value?.hasStarted == true
            val t11 = isPickASpot.value is ReservationResult.Reserved
            val t12 = isLoading.value.orFalse()
            val t13 = classEntityLiveData.value?.location?.siteId
            val t14 = pendingReservationId?.isNotEmpty() == true
            val t15 = pendingReservationId?.ifEmpty { null }

            BookingBreadcrumbs.logFeatureBreadcrumb(
                t,
                t2,
                t3,
                t4,
                t5,
                t6,
                status,
                errorMessage,
                t7,
                t8,
                t9,
                t10,
                t11,
                t12,
                t13,
                cartSize,
                t14,
                t15,
            )

            // Successful bookings are also reported as experiment events.
            if (StatusMatcher.matches(status, BreadcrumbNames.SUCCESS)) {
                val eventName =
                    if (classEntityLiveData.value?.enrollmentStatus == ClassEnrollmentStatus.Waitlistable) {
                        ExperimentEventFormatter.format(EventsToSendForExperiments.CLASS_WAITLISTED_SUCCESS.key)
                    } else {
                        ExperimentEventFormatter.format(EventsToSendForExperiments.CLASS_BOOKED_SUCCESS.key)
                    }
                BookingBreadcrumbs.logExperimentEvent(
                    eventName,
                    if (classEntityLiveData.value?.enrollmentStatus == ClassEnrollmentStatus.Waitlistable) BreadcrumbValues.Actions.waitlistClass() else BreadcrumbValues.Actions.bookClass(),
                    RegionFormatter.format(currentScreenName()),
                    BreadcrumbValues.Sources.classDetail().key(),
                )
            }
        }
    }

    private fun sendCancelClassBreadcrumb(
        status: String,
        isLate: Boolean = false,
        isWaitlist: Boolean = false,
        errorMessage: String? = null
    ) {
        // Unlike the booking breadcrumb, this one is sent synchronously, with the values current
        // at the call.
        val navigationView = BreadcrumbValues.Views.classDetail()
        val t2 = BreadcrumbType.FEATURE
        val t3 = if (isWaitlist) BreadcrumbValues.Actions.waitlistClass() else BreadcrumbValues.Actions.bookClass()
        // Uses the stored screenName directly. The booking breadcrumb instead calls
        // currentScreenName().
        val screen = RegionFormatter.format(screenName)
        val method = BreadcrumbValues.Sources.classDetail()
        // A late cancel reports the lateBookable detail, and any other cancel reports timeline.
        val from = if (isLate) BreadcrumbValues.Details.lateBookable() else BreadcrumbValues.Details.timeline()

        val groupId = classEntityLiveData.value?.classScheduleId
        val homeLocationName = classEntityLiveData.value?.location?.name
        val classHasStarted = classEntityLiveData.value?.hasStarted == true
        val classIsReserved = isPickASpot.value is ReservationResult.Reserved
        val isLoading = isLoading.value.orFalse()
        val isFamilyAccount = familyAccountInteractor() != null
        val businessId = classEntityLiveData.value?.location?.siteId

        BookingBreadcrumbs.logFeatureBreadcrumb(
            navigationView,
            t2,
            t3,
            screen,
            method,
            from,
            status,
            errorMessage,
            groupId,
            homeLocationName,
            isFamilyAccount,
            classHasStarted,
            classIsReserved,
            isLoading,
            businessId,
        )
    }

    private fun sendBookingBreadcrumb(status: String, errorMessage: String? = null) {
        logBookingBreadcrumb(
            Analytics.EventLabel.error,
            BreadcrumbType.FEATURE,
            Analytics.FlowName.cartCheckout,
            RegionFormatter.format(screenName),
            Analytics.Screens.cart,
            Analytics.appRegionKey.key,
            status,
            errorMessage,
            classId = classEntityLiveData.value?.id,
            classTitle = classEntityLiveData.value?.name,
            isFamilyAccountActivityAllowed = getFamilyAccountSettings() != null,
            isAirPay = classEntityLiveData.value?.requiresPayment == true,
            isEligibleForCheckIn = canCheckIn.value.orFalse(),
            isCurrentlyEnrolled = enrollmentFlag.value.isTrue(),
            oldLocationId = classEntityLiveData.value?.location?.id
        )
    }

    // endregion

    // region Rules

    // Shows the class status message, or an empty message while no class is loaded.
    private fun updateStatusMessage(
        data: MediatorLiveData<Int>,
        classEntityRef: Ref.ObjectRef<ClassEntity?>,
        model: ClassDetailViewModel,
        flagRef: Ref.BooleanRef
    ) {
        val element = classEntityRef.element
        data.value = if (element != null) ClassStatusMessage.resolve(element, model.getUserLoginStatus.isAuthenticated(), flagRef.element, model.getFamilyAccountSettings() != null) else R.string.empty_message
    }

    @StringRes
    private fun resolveBookingMessage(
        canBookOnline: Boolean,
        classEntity: ClassEntity?,
        isClientEligible: Boolean,
    ): Int =
        if (canBookOnline) {
            if (classEntity != null) {
                classEntity.bookingMessage(
                    getUserLoginStatus.isAuthenticated(),
                    isClientEligible,
                    getFamilyAccountSettings() != null
                )
            } else {
                R.string.empty_message
            }
        } else {
            R.string.class_no_booking_online
        }

    // The status message under the header; a full class offers its waitlist only where the site
    // has waitlists.
    private fun getMessage(classEntity: ClassEntity, isEnrolled: Boolean, isWaitlistEnabled: Boolean): Int =
        if (!isWaitlistEnabled && classEntity.enrollmentStatus is ClassEnrollmentStatus.Waitlistable) {
            // Example: with waitlists turned off, a Waitlistable class shows class_message_full;
            // in every other case the message comes from toMessageRes.
            R.string.class_message_full
        } else {
            // canCheckIn is read at call time and is not a source of message, so a change of
            // canCheckIn alone does not recompute the message.
            classEntity.toMessageRes(
                getUserLoginStatus.isAuthenticated(),
                isEnrolled,
                classEntity.enrollmentStatus is ClassEnrollmentStatus.Waitlisted,
                canCheckIn.value.orFalse(),
                getFamilyAccountSettings() != null
            )
        }

    private fun isReadyToBookWithPendingChecks(
        isAirPay: Ref.BooleanRef,
        enrolled: Ref.BooleanRef,
        hasRequiredSubscriberClientInfo: Ref.BooleanRef,
        isPickASpotClass: Ref.BooleanRef,
        pickASpotRequiredButRetrieved: Ref.BooleanRef
    ) = isAirPay.element &&
            (enrolled.element && hasRequiredSubscriberClientInfo.element ||
                    !enrolled.element && isPickASpotClass.element) &&
            !pickASpotRequiredButRetrieved.element

    private suspend fun isCheckInPending(
        isAirPay: Ref.BooleanRef,
        enrolled: Ref.BooleanRef,
        hasRequiredSubscriberClientInfo: Ref.BooleanRef,
        hasSubscriberClientId: Ref.BooleanRef,
        self: ClassDetailViewModel,
        pickASpotRequiredButRetrieved: Ref.BooleanRef
    ) =
        (isAirPay.element && enrolled.element && !hasRequiredSubscriberClientInfo.element
                && !hasSubscriberClientId.element && self.familyAccountInteractor() == null)
                || pickASpotRequiredButRetrieved.element

    private fun isPendingSpotAvailable(
        isAirPay: Ref.BooleanRef,
        pickASpotRequiredButRetrieved: Ref.BooleanRef,
        spotReservation: Ref.ObjectRef<Boolean?>
    ): Boolean {
        return isAirPay.element && pickASpotRequiredButRetrieved.element &&
                spotReservation.element != null
    }

    private fun isEnabledAfterLoad(
        initLoad: Ref.BooleanRef,
        enrolled: Ref.BooleanRef
    ) = initLoad.element && !enrolled.element

    private fun areBothSet(first: Ref.BooleanRef, second: Ref.BooleanRef): Boolean {
        return first.element && second.element
    }

    // endregion

    companion object {

        // Shows the message for the loaded class, or the empty message while none is loaded.
        private fun updateMessage(
            message: MediatorLiveData<Int?>,
            classEntity: Ref.ObjectRef<ClassEntity?>,
            viewModel: ClassDetailViewModel,
            isEnrolled: Ref.BooleanRef,
            isWaitlisted: Ref.BooleanRef,
            canCheckIn: Ref.BooleanRef
        ) {
            val element = classEntity.element
            message.value = if (element != null) {
                element.toMessageRes(
                    viewModel.getUserLoginStatus.isAuthenticated(),
                    isEnrolled.element,
                    isWaitlisted.element,
                    canCheckIn.element,
                    viewModel.getFamilyAccountSettings() != null
                )
            } else {
                R.string.empty_message
            }
        }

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
            DevelopmentFlags.LOCATION_GATED_CONSUMER_CHECK_IN.isEnabled &&
                    featureEnabled.element &&
                    !isVisitCancellationAllowed.element &&
                    isConsumerLocationCheckInAllowed.element &&
                    (consumerReservationSiteId.element in 0..originSiteId.element || isCurrentlyInGeofenceRadius.element)
    }
}

// Adds a source whose changes only update the mediator through the given block.
private fun <S> MediatorLiveData<*>.addSourceOnly(source: LiveData<S>, onChanged: (S) -> Unit) {
    // Wraps the block in a new observer on each call; MediatorLiveData rejects adding the same
    // source again with a different observer.
    addSource(source) { onChanged(it) }
}

// Posts the mediator's latest value, so it may be called from a source's callback or off the main
// thread.
private fun <T> MediatorLiveData<T>.setLatest(value: T) {
    postValue(value)
}
