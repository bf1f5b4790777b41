package com.weldaza.fma.feature.book.presentation.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import booking.AddClientToClassParams
import breadcrumbs.BreadcrumbNames
import breadcrumbs.ExperimentEventFormatter
import breadcrumbs.RegionFormatter
import breadcrumbs.StatusMatcher
import classstatus.ClassStatusMessage
import com.weldaza.fma.core.domain.CatalogItem2
import com.weldaza.fma.core.domain.ClassBookingStatus
import com.weldaza.fma.core.domain.ClassEntity
import com.weldaza.fma.core.domain.ClassStartState
import com.weldaza.fma.core.domain.GlobalSettings
import com.weldaza.fma.core.feature.analytics.launchdarkly.EventsToSendForExperiments
import com.weldaza.fma.core.functional.Result
import com.weldaza.fma.core.functional.SingleLiveEvent
import com.weldaza.fma.core.functional.SuspendComposeResult
import com.weldaza.fma.core.functional.orFalse
import com.weldaza.fma.feature.authentication.domain.interactor.IsUserSignedIn
import com.weldaza.fma.feature.book.domain.interactor.GetClassDetails
import com.weldaza.fma.feature.book.domain.interactor.GetVisitCancellationState
import com.weldaza.fma.feature.book.presentation.ClassDetailAction
import com.weldaza.fma.feature.book.presentation.ClassDetailNavigation
import com.weldaza.fma.feature.checkout.interfaces.CartViewModel
import com.weldaza.fma.feature.familyaccounts.domain.GetSelectedSubscriberClientId
import com.weldaza.fma.feature.familyaccounts.domain.interactor.FamilyAccountInteractor
import com.weldaza.fma.feature.familyaccounts.domain.interactor.GetFamilyAccountSettings
import com.weldaza.fma.feature.navigation.domain.interactor.GetSubscriberClientHasRequiredInfo
import com.weldaza.fma.feature.profile.domain.interactor.CancelClass
import com.weldaza.fma.feature.profile.domain.interactor.GetUserLoginStatus
import com.weldaza.fma.feature.video.domain.interactor.BuildUriWithNonce
import com.weldaza.fma.util.Analytics
import com.weldaza.fma.util.SharedPrefsWriter
import com.galrelor.lumber.breadcrumb.NewRelicLog.BreadcrumbType
import com.galrelor.pickaspot.domain.PickASpotReservationState
import com.galrelor.pickaspot.domain.usecase.ConfirmReservation
import com.galrelor.pickaspot.domain.usecase.GetReservation
import com.galrelor.pickaspot.domain.usecase.GetSpotMap
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.launch
import newrelic.BookingBreadcrumbs
import newrelic.BreadcrumbValues
import subscriber.SubscriberRequiredInfo

class ClassDetailViewModel(
    private val getClassDetails: GetClassDetails,
    private val getUserLoginStatus: GetUserLoginStatus,
    private val getSelectedSubscriberClientId: GetSelectedSubscriberClientId,
    private val getSubscriberClientHasRequiredInfo: GetSubscriberClientHasRequiredInfo,
    private val getReservation: GetReservation,
    private val getSpotMap: GetSpotMap,
    private val confirmReservation: ConfirmReservation,
    private val getVisitCancellationState: GetVisitCancellationState,
    private val cancelClass: CancelClass,
    private val buildUriWithNonce: BuildUriWithNonce,
    private val getFamilyAccountSettings: GetFamilyAccountSettings,
    private val familyAccountInteractor: FamilyAccountInteractor,
    private val cartViewModel: CartViewModel,
    private val sharedPrefsWriter: SharedPrefsWriter,
) : ViewModel() {
    /**
     * Holds the pick-a-spot reservation id from the flow in progress. A null or empty id is
     * reported as "no pending reservation".
     */
    private var pendingReservationId: String? = null
    private var catalogItem: CatalogItem2? = null
    private var globalSettings: GlobalSettings? = null
    private val classEntityLiveData = MutableLiveData<ClassEntity>()
    private val loading = MutableLiveData<Boolean>()
    private val canCancelLiveData = MutableLiveData<Boolean>()
    private val bookingStateLiveData = MutableLiveData<Boolean>()
    /**
     * A SingleLiveEvent, so each navigation is delivered once and not replayed to a new observer,
     * for example after a configuration change.
     */
    private val navigationEvents = SingleLiveEvent<ClassDetailNavigation>()
    private val navigation: LiveData<ClassDetailNavigation> = navigationEvents
    private val dialogEvents = SingleLiveEvent<SubscriberRequiredInfo>()
    private val alert: LiveData<SubscriberRequiredInfo> = dialogEvents
    private val classEntityEvents = SingleLiveEvent<ClassEntity>()
    private val classEventsLiveData: LiveData<ClassEntity> = classEntityEvents

    private var screenName: String? = null
    /**
     * A MediatorLiveData, so the reservation state can be fed by other LiveData sources.
     * Breadcrumbs only test whether it is currently Reserved.
     */
    private val reservationState = MediatorLiveData<PickASpotReservationState>()
    private val bookingState = MutableLiveData<ClassDetailAction>()
    /**
     * Derived through the mediator from other sources rather than set directly.
     */
    private val full = MediatorLiveData<Boolean>()

    /**
     * Adds the client to the class's waitlist (the second AddClientToClassParams argument is
     * true). It records a breadcrumb and an analytics event for both outcomes.
     */
    private suspend fun requestWaitList(data: ClassEntity, siteId: Long) {
        startRequest()
        when (val result =
            SuspendComposeResult { addClientToClass(AddClientToClassParams(data.classId, true)) }) {
            is Result.Success -> {
                sendBookClassBreadcrumb(BreadcrumbNames.SUCCESS)
                Analytics.instance().trackTimedEvent(
                    "CrossRegionalWaitlistClientsToClasses",
                    mapOf("classID" to data.classId.toString()),
                )
                // The state is refreshed before navigating, so the confirmation screen opens after
                // the refresh has been started.
                refreshState()
                navigationEvents.postValue(ClassDetailNavigation.Booking.WaitlistConfirmed(data))
            }

            is Result.Error -> {
                // toString() on a nullable message gives the text "null" when the exception has no
                // message, so the analytics map never holds a null value.
                val errorMessage = result.exception.message.toString()
                // Sends an error breadcrumb. Its text carries the exception message, which becomes
                // "null" when the exception has none.
                sendBookClassBreadcrumb(BreadcrumbNames.ERROR, "Book waitlist error - ${result.exception.message.toString()}")
                Analytics.instance()
                    .trackTimedEvent(
                        "CrossRegionalAddClientsToClasses",
                        mapOf(
                            "classID" to data.classId.toString(),
                            "errorMessage" to errorMessage,
                            "isWaitList" to (data.remoteSites is ClassBookingStatus.Waitlist).toString()
                        )
                    )
                // The error state is posted before routing, so observers see RegistrationError
                // even if routing changes what is shown next.
                bookingState.postValue(ClassDetailAction.RegistrationError)
                // Routes again on failure so that the screen can recover. Whether a request is
                // still in progress is passed along, and a loading value that was never set counts
                // as false.
                routeBooking(data.classId, siteId, loading.value.orFalse())
            }
        }
        // Runs on both the success and the error branch, so every startRequest above is paired
        // with exactly one finishRequest.
        finishRequest()
    }

    // Shows the class status message, or an empty message while no class is loaded.
    private fun updateStatusMessage(
        data: MediatorLiveData<Int>,
        classEntityRef: Ref.ObjectRef<ClassEntity?>,
        model: ClassDetailViewModel,
        flagRef: Ref.BooleanRef
    ) {
        // Reads the class entity from the ref only once, so the null check and the resolve call
        // both use the same value.
        val element = classEntityRef.element
        // A null class resolves to the empty message resource rather than calling
        // ClassStatusMessage.resolve.
        data.value = if (element != null) ClassStatusMessage.resolve(element, model.getUserLoginStatus.current(), flagRef.element, model.getFamilyAccountSettings() != null) else com.weldaza.luckypunch36601.R.string.empty_message
    }

    private fun sendBookClassBreadcrumb(status: String, errorMessage: String? = null) {
            // The breadcrumb is built inside a coroutine, so the class, reservation and loading
            // values are read when the coroutine runs, not when this function is called.
            viewModelScope.launch {
                // A signed-out user is counted as a cart size of 1. A signed-in user is counted by
                // the number of cached locations.
                val cartSize = if (!IsUserSignedIn()) 1 else locationCache.getAll().size
                val t = BreadcrumbValues.Views.booking()
                val t2 = BreadcrumbType.FEATURE
                // The action is waitlistClass only when remoteSites equals Waitlist. A class that
                // is not loaded yet falls back to bookClass.
                val t3 = if (classEntityLiveData.value?.remoteSites == ClassBookingStatus.Waitlist) BreadcrumbValues.Actions.waitlistClass() else BreadcrumbValues.Actions.bookClass()
                val t4 = RegionFormatter.format(currentScreenName())
                val t5 = BreadcrumbValues.Sources.classDetail()
                val t6 = BreadcrumbValues.Details.onboard()
                val t7 = classEntityLiveData.value?.groupId
                val t8 = classEntityLiveData.value?.homeLocation?.name
                val t9 = familyAccountInteractor() != null
                val t10 = classEntityLiveData.value?.classHasStarted is ClassStartState.Started
                val t11 = reservationState.value is PickASpotReservationState.Reserved
                val t12 = loading.value.orFalse()
                val t13 = classEntityLiveData.value?.homeLocation?.businessId
                // True only for a non-null, non-empty pending reservation id.
                val t14 = pendingReservationId?.isNotEmpty() == true
                // An empty pending reservation id is sent as null, so an empty string and a
                // missing id look the same in the breadcrumb.
                val t15 = pendingReservationId?.ifEmpty { null }

                // The arguments are positional and each must stay in the order the logger expects.
                // Moving one, for example swapping t13 and cartSize, would mislabel the data.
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
                    // The experiment event follows the same waitlist-or-booked split as the
                    // breadcrumb action above.
                    val eventName =
                        if (classEntityLiveData.value?.remoteSites == ClassBookingStatus.Waitlist) {
                            ExperimentEventFormatter.format(EventsToSendForExperiments.CLASS_WAITLISTED_SUCCESS.key)
                        } else {
                            ExperimentEventFormatter.format(EventsToSendForExperiments.CLASS_BOOKED_SUCCESS.key)
                        }
                    BookingBreadcrumbs.logExperimentEvent(
                        eventName,
                        if (classEntityLiveData.value?.remoteSites == ClassBookingStatus.Waitlist) BreadcrumbValues.Actions.waitlistClass() else BreadcrumbValues.Actions.bookClass(),
                        RegionFormatter.format(currentScreenName()),
                        BreadcrumbValues.Sources.classDetail().key(),
                    )
                }
            }
    }

    /**
     * Cancellation breadcrumbs do not depend on the current class status. The caller must say
     * whether the cancellation was late and whether it was a waitlist cancellation, and both
     * default to false.
     */
    private fun sendCancelClassBreadcrumb(
        status: String,
        isLate: Boolean = false,
        isWaitlist: Boolean = false,
        errorMessage: String? = null
    ) {
        val navigationView = BreadcrumbValues.Views.classDetail()
        val t2 = BreadcrumbType.FEATURE
        val t3 = if (isWaitlist) BreadcrumbValues.Actions.waitlistClass() else BreadcrumbValues.Actions.bookClass()
        // Uses the stored screenName directly, which may be null. The booking breadcrumb instead
        // calls currentScreenName().
        val screen = RegionFormatter.format(screenName)
        val method = BreadcrumbValues.Sources.classDetail()
        // A late cancellation is tagged lateBookable and any other cancellation is tagged
        // timeline.
        val from = if (isLate) BreadcrumbValues.Details.lateBookable() else BreadcrumbValues.Details.timeline()

        val groupId = classEntityLiveData.value?.groupId
        val homeLocationName = classEntityLiveData.value?.homeLocation?.name
        val classHasStarted = classEntityLiveData.value?.classHasStarted is ClassStartState.Started
        val classIsReserved = reservationState.value is PickASpotReservationState.Reserved
        val isLoading = loading.value.orFalse()
        val isFamilyAccount = familyAccountInteractor() != null
        val businessId = classEntityLiveData.value?.homeLocation?.businessId

        // Unlike the booking breadcrumb, this call passes no cart size or reservation id, and it
        // runs synchronously on the calling thread.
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
}
