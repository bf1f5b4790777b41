package com.weldaza.fma.feature.book.presentation.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.weldaza.fma.core.domain.SubscriberClientId
import com.weldaza.fma.core.domain.ClassEntity
import com.weldaza.fma.core.domain.ClassBookingStatus
import com.weldaza.fma.core.domain.ClassType
import com.weldaza.fma.core.domain.GlobalSettings
import com.weldaza.fma.core.domain.CatalogItem2
import com.weldaza.fma.core.functional.isTrue
import com.weldaza.fma.feature.book.domain.interactor.GetClassDetails
import com.weldaza.fma.feature.book.domain.interactor.GetVisitCancellationState
import com.weldaza.fma.feature.book.presentation.ClassDetailAction
import com.weldaza.fma.feature.book.presentation.ClassDetailNavigation
import com.weldaza.fma.feature.empty.presentation.viewmodel.EmptyScreenViewModel
import com.weldaza.fma.feature.familyaccounts.domain.GetSelectedSubscriberClientId
import com.weldaza.fma.feature.familyaccounts.domain.interactor.FamilyAccountInteractor
import com.weldaza.fma.feature.familyaccounts.domain.interactor.GetFamilyAccountSettings
import com.weldaza.fma.feature.navigation.domain.interactor.GetSubscriberClientHasRequiredInfo
import com.weldaza.fma.feature.profile.domain.interactor.CancelClass
import com.weldaza.fma.feature.profile.domain.interactor.GetUserLoginStatus
import com.weldaza.fma.feature.video.domain.interactor.BuildUriWithNonce
import com.weldaza.fma.util.SharedPrefsStringReader
import com.galrelor.lumber.breadcrumb.NewRelicLog.BreadcrumbType
import com.galrelor.pickaspot.domain.PickASpotStatus
import com.galrelor.pickaspot.domain.SpotIds
import com.galrelor.pickaspot.domain.usecase.ConfirmReservation
import com.galrelor.pickaspot.domain.usecase.IsPickASpotClass
import com.galrelor.pickaspot.ui.param.ClassConfiguration
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.launch
import java.util.concurrent.atomic.AtomicInteger
import kotlin.jvm.internal.Ref
import location.LocationMatcher
import common.RegionFormatter
import common.format
import analytics.AnalyticsTracker
import analytics.Analytics
import deeplink.DeepLinkRepository
import alerts.SubscriberRequiredInfo
import app.action.CartResult
import mapper.SpotReservationMapper

class ClassDetailViewModel(
    private val classDetailsInteractor: GetClassDetails,
    private val userLoginStatus: GetUserLoginStatus,
    private val getSelectedSubscriberClientId: GetSelectedSubscriberClientId,
    private val getSubscriberClientHasRequiredInfo: GetSubscriberClientHasRequiredInfo,
    private val isPickASpotClass: IsPickASpotClass,
    private val confirmReservation: ConfirmReservation,
    private val visitCancellationState: GetVisitCancellationState,
    private val cancelClass: CancelClass,
    private val buildUriWithNonce: BuildUriWithNonce,
    private val familyAccountsInteractor: FamilyAccountInteractor,
    private val familyAccountsCheck: GetFamilyAccountSettings,
    private val classBookingRepository: DeepLinkRepository,
    private val getGlobalStringValue: SharedPrefsStringReader,
    private val dispatcher: CoroutineDispatcher
) : ViewModel() {

    private val classEntityLiveData: MutableLiveData<ClassEntity> = MutableLiveData()

    private val enrollmentFlag: MutableLiveData<Boolean> = MutableLiveData()
    private val bookingStateLiveData: MutableLiveData<Boolean> = MutableLiveData()
    private val navigation: LiveData<ClassDetailNavigation>

    private val alert: LiveData<SubscriberRequiredInfo>

    private val classEventsLiveData: LiveData<ClassEntity>

    private var screenName: String? = null
    private var isFirstLoad: Boolean = false

    private var checkoutStatusFlow: GlobalSettings? = null

    private val cartState: LiveData<Pair<CartResult, Boolean>>

    private val calendarEnabled: MediatorLiveData<Boolean> = MediatorLiveData()

    private val pickASpotStatus: MediatorLiveData<PickASpotStatus> = MediatorLiveData()

    private val canCheckIn: MediatorLiveData<Boolean> = MediatorLiveData()

    /**
     * All section view models share classEntityLiveData, so a single post to it refreshes every
     * section together.
     */
    private val classHeaderViewModel: ClassHeaderViewModel =
        ClassHeaderViewModel(classEntityLiveData, classBookingRepository)
    private val classUserViewModel: ClassUserViewModel =
        ClassUserViewModel(classEntityLiveData, classBookingRepository)
    private val classStaffViewModel: ClassStaffViewModel =
        ClassStaffViewModel(classEntityLiveData)
    private val classLocationViewModel: ClassLocationViewModel =
        ClassLocationViewModel(classEntityLiveData)
    private val classCoordinatorViewModel: ClassCoordinatorViewModel =
        ClassCoordinatorViewModel(classEntityLiveData, dispatcher)
    private val classDescriptionViewModel: ClassDescriptionViewModel =
        ClassDescriptionViewModel(
            dispatcher,
            classEntityLiveData
        )
    private val emptyScreenViewModel: EmptyScreenViewModel = EmptyScreenViewModel()
    private val bookingState = MutableLiveData<ClassDetailAction>()

    private val message = MediatorLiveData<Int>()

    /**
     * Starts hidden until something sets it to true.
     */
    private val headerVisible: MutableLiveData<Boolean> = MutableLiveData(false)

    private val canBook: MediatorLiveData<Boolean> = MediatorLiveData()

    /**
     * Starts false so that no booking is in progress before the first request.
     */
    private val bookingInProgress: MutableLiveData<Boolean> = MutableLiveData(false)

    private val cancelVisible: MediatorLiveData<Boolean> = MediatorLiveData()

    private val bookable: LiveData<Boolean>

    private val isLoading: MutableLiveData<Boolean> = MutableLiveData()

    private var flowController: CatalogItem2? = null

    private var subscriberClientId: SubscriberClientId? = null

    private var hasPendingSpot = false
    private var pendingReservationId: String? = null
    /**
     * Atomic because the pending count may be changed from coroutines on the injected dispatcher
     * as well as the main thread.
     */
    private val pendingRequestCount: AtomicInteger = AtomicInteger()
    private var classTitle: String? = null

    /**
     * Every class field is read from the current LiveData values, so with no class loaded the ids
     * and title are sent as null and isAirPay as false.
     */
    private fun sendBookingBreadcrumb(status: String, errorMessage: String? = null) {
        AnalyticsTracker.logBookingBreadcrumb(
            Analytics.BreadcrumbMessages.getClassBookingError(),
            BreadcrumbType.FEATURE,
            Analytics.BookClass.getCart(),
            screenName.format(),
            Analytics.Screens.getCart(),
            RegionFormatter.getAppRegionKey(),
            status,
            errorMessage,
            classId = classEntityLiveData.value?.id,
            classTitle = classEntityLiveData.value?.location?.name,
            isFamilyAccountActivityAllowed = familyAccountsCheck.findFirst() != null,
            isAirPay = classEntityLiveData.value?.classType is ClassType.AirPay,
            isEligibleForCheckIn = pickASpotStatus.value is PickASpotStatus.Available,
            isCurrentlyEnrolled = enrollmentFlag.value.isTrue(),
            oldLocationId = classEntityLiveData.value?.location?.id
        )
    }

    private suspend fun getPickASpotAction(
        className: String,
        classConfiguration: ClassConfiguration
    ): ClassDetailNavigation.PickASpotNavigation.PickASpotScreen {
        // A missing selected subscriber client id becomes an empty string rather than null.
        val subscriberClientId =
            getSelectedSubscriberClientId()?.toString().orEmpty()
        return ClassDetailNavigation.PickASpotNavigation.PickASpotScreen(
            classConfiguration,
            subscriberClientId,
            className
        )
    }

    /**
     * Reloads the current class with the present enrollment flag and routes the result by status.
     * Does nothing when no class has been loaded yet.
     */
    private fun updateAndBook(fromPickASpot: Boolean = false) {
        classEntityLiveData.value?.let { data ->
            loadClass(
                data.classId,
                data.site.id,
                enrollmentFlag.value.isTrue()
            ) { newData ->
                when (newData.status) {
                    is ClassBookingStatus.Booked,
                    is ClassBookingStatus.Waitlisted -> {
                        // Booked and waitlisted are both treated as an active booking (true);
                        // late-cancelled and cancelled as no booking (false).
                        updateClassState(newData, true, fromPickASpot)
                    }

                    is ClassBookingStatus.LateCancelled,
                    is ClassBookingStatus.Cancelled -> {
                        updateClassState(newData, false, fromPickASpot)
                    }

                    is ClassBookingStatus.Unavailable,
                    is ClassBookingStatus.Completed -> {
                        // do nothing
                    }

                    else -> {
                        // Any other status only refreshes the class entity without changing the
                        // booked state.
                        onClassEntityChanged(newData)
                    }
                }
            }
        }
    }

    /**
     * Compares the loaded class's site against flowController; with no class or no site loaded the
     * result is false, so the location counts as unchanged.
     */
    private fun isLocationChanged(): Boolean {
        return classEntityLiveData.value?.site?.let { booked ->
            !LocationMatcher.isSameLocation(booked, flowController)
        } ?: false
    }

    private fun getSpotReservation(visitId: String, classConfiguration: ClassConfiguration) {
        viewModelScope.launch {
            // Any exception from the reservation call is turned into a null reservation, so the
            // coordinator below is still notified, with whatever state the mapper gives for null.
            val reserveSpot = try {
                getPickASpotUseCase().reserveSpot(visitId, classConfiguration.classLocation)
            } catch (e: Exception) {
                null
            }
            val newId = reserveSpot?.spotId
            val oldId = spotReservationLiveData.value?.spotId
            // Only a change from one known spot to a different one emits a navigation event; the
            // first reservation (old id null) or a failed lookup (new id null) just updates the
            // stored value.
            if (newId != null && oldId != null && SpotIds.isSame(oldId, newId).not()) {
                navigationEvent.postValue(
                    ClassDetailNavigation.PickASpotNavigation.ReservationSpot(newId)
                )
            }
            // Posted after the comparison above, so the comparison still sees the previous
            // reservation rather than the one just fetched.
            spotReservationLiveData.postValue(reserveSpot)
            getClassCoordinatorViewModel().onPickASpot(
                SpotReservationMapper.toReservationState(reserveSpot),
                classEntityLiveData.value?.let { getPickASpotAction(it.name, classConfiguration) }
            )
        }
    }

    /**
     * The counter and the loading flag go up together; isLoading is posted, so this may be called
     * off the main thread.
     */
    private fun incrementPendingRequests() {
        pendingRequestCount.incrementAndGet()
        isLoading.postValue(true)
    }

    /**
     * Retrieve the campaign the app is associated with, if any
     */
    private fun getInstalledFromReferralCampaign(): String? {
        return getGlobalStringValue("installedFromReferralCampaign")
    }

    /**
     * True only for AirPay classes that are either enrolled with the required subscriber info or
     * not enrolled but pick-a-spot, and never while pickASpotRequiredButRetrieved is set. Since &&
     * binds tighter than ||, the middle clause reads (enrolled && hasInfo) || (!enrolled &&
     * isPickASpot).
     */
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

    /**
     * Pending when an enrolled AirPay class lacks both the required info and a subscriber client
     * id and no family account is found, or unconditionally whenever pickASpotRequiredButRetrieved
     * is set.
     */
    private fun isCheckInPending(
        isAirPay: Ref.BooleanRef,
        enrolled: Ref.BooleanRef,
        hasRequiredSubscriberClientInfo: Ref.BooleanRef,
        hasSubscriberClientId: Ref.BooleanRef,
        self: ClassDetailViewModel,
        pickASpotRequiredButRetrieved: Ref.BooleanRef
    ) =
        (isAirPay.element && enrolled.element && !hasRequiredSubscriberClientInfo.element
                && !hasSubscriberClientId.element && self.familyAccountsInteractor.findFirst() == null)
                || pickASpotRequiredButRetrieved.element

    private fun isPendingSpotAvailable(
        isAirPay: Ref.BooleanRef,
        pickASpotRequiredButRetrieved: Ref.BooleanRef,
        spotReservation: Ref.ObjectRef<Boolean?>
    ): Boolean {
        // All three must hold; a non-null reservation alone does not make the spot available.
        return isAirPay.element && pickASpotRequiredButRetrieved.element &&
                spotReservation.element != null
    }

    /**
     * Enabled only on the initial load and only while not enrolled; enrolling, or any later load,
     * disables it.
     */
    private fun isEnabledAfterLoad(
        initLoad: Ref.BooleanRef,
        enrolled: Ref.BooleanRef
    ) = initLoad.element && !enrolled.element
}
