package com.weldaza.fma.feature.book.presentation.viewmodel

import android.annotation.SuppressLint
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import booking.BookingInfo
import booking.BookingStatus
import bookingmapper.toBookingAction
import bookingmapper.toCheckInAction
import bookingmapper.toMessageRes
import app.profile.api.LocationCache
import app.action.CartResult
import checkin.SubscriberClientCheckInRequest
import classdetails.ClassDetailsParams
import com.weldaza.fma.core.domain.ClassEntity
import com.weldaza.fma.core.domain.FlowUseCase
import com.weldaza.fma.core.domain.GlobalSettings
import com.weldaza.fma.core.domain.GymSettings
import com.weldaza.fma.core.domain.SubscriberClientId
import com.weldaza.fma.core.functional.SingleLiveEvent
import com.weldaza.fma.core.functional.orFalse
import com.weldaza.fma.feature.book.domain.interactor.AddClassesToCalendar
import com.weldaza.fma.feature.book.domain.interactor.AddClientToClass
import com.weldaza.fma.feature.book.domain.interactor.BookInteractor
import com.weldaza.fma.feature.book.domain.interactor.GetBookingTabs
import com.weldaza.fma.feature.book.domain.interactor.GetClassDetails
import com.weldaza.fma.feature.book.domain.interactor.GetClassSettings
import com.weldaza.fma.feature.book.domain.interactor.GetVisitCancellationState
import com.weldaza.fma.feature.book.domain.interactor.SignInClient
import com.weldaza.fma.feature.book.presentation.ClassDetailAction
import com.weldaza.fma.feature.book.presentation.ClassDetailNavigation
import com.weldaza.fma.feature.book.presentation.ClassDetailState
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
import com.weldaza.fma.feature.profile.domain.interactor.GetSubscriberClientCheckInId
import com.weldaza.fma.feature.profile.domain.interactor.GetUserLoginStatus
import com.weldaza.fma.feature.profile.domain.interactor.ProfileInteractor
import com.weldaza.fma.feature.video.domain.interactor.BuildUriWithNonce
import com.weldaza.fma.util.SharedPrefsStringReader
import com.weldaza.fma.util.SharedPrefsWriter
import com.weldaza.luckypunch36601.R
import com.galrelor.pickaspot.domain.PickASpotResult
import com.galrelor.pickaspot.domain.SpotReservation
import com.galrelor.pickaspot.domain.usecase.ConfirmReservation
import com.galrelor.pickaspot.domain.usecase.GetReservation
import com.galrelor.pickaspot.domain.usecase.IsPickASpotClass
import com.galrelor.pickaspot.ui.param.ClassConfiguration
import deeplink.DeepLinkRepository
import java.util.concurrent.atomic.AtomicInteger
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import requiredinfo.SubscriberRequiredInfo

class ClassDetailViewModel(
    private val details: GetClassDetails,
    private val flowUseCase: FlowUseCase<ClassDetailsParams, ClassDetailState>,
    private val status: GetUserLoginStatus,
    private val getSubscriberClientCheckInId: GetSubscriberClientCheckInId,
    private val getSelectedSubscriberClientId: GetSelectedSubscriberClientId,
    private val info: GetSubscriberClientHasRequiredInfo,
    private val isPickASpotClass: IsPickASpotClass,
    private val getReservation: GetReservation,
    private val confirmReservation: ConfirmReservation,
    locationMode: GetLocationMode,
    classSettings: GetClassSettings,
    gymSettings: GetGymSettings,
    wapGlobalSettings: GetWapGlobalSettings,
    private val signInClient: SignInClient,
    getBookingTabs: GetBookingTabs,
    addClassesToCalendar: AddClassesToCalendar,
    hasRelatedUsers: HasRelatedUsers,
    profileInteractor: ProfileInteractor,
    private val addClientToClass: AddClientToClass,
    private val visitCancellationState: GetVisitCancellationState,
    private val cancelClass: CancelClass,
    private val buildUriWithNonce: BuildUriWithNonce,
    private val familyAccountsInteractor: FamilyAccountInteractor,
    private val familyAccountsCheck: GetFamilyAccountSettings,
    private val classBookingRepository: DeepLinkRepository,
    private val cartRepository: CartViewModel,
    private val getSelectedIdentityUserId: GetSelectedIdentityUserId,
    private val bookInteractor: BookInteractor,
    selectedLocation: GetSelectedLocation,
    private val appConfig: LocationCache,
    private val getGlobalStringValue: SharedPrefsStringReader,
    private val analyticsTracker: SharedPrefsWriter,
    private val dispatcher: CoroutineDispatcher = Dispatchers.IO
) : ViewModel() {

    // Both settings start null and stay so until loaded; readers must allow for the unloaded case.
    private var globalSettings: GlobalSettings? = null
    private var gymSettings: GymSettings? = null

    private val classEntityLiveData: MutableLiveData<ClassEntity>
    private val bookingInfo: MutableLiveData<BookingInfo?>
    private val spotReservation: MutableLiveData<SpotReservation?>
    private val enrollmentFlag: MutableLiveData<Boolean>
    private val canCancelLiveData: MutableLiveData<Boolean?>
    private val bookingStateLiveData: MutableLiveData<Boolean?>
    private val navigationEvents: SingleLiveEvent<ClassDetailNavigation>
    private val navigation: LiveData<ClassDetailNavigation?>
    private val dialogEvents: SingleLiveEvent<SubscriberRequiredInfo>
    private val alert: LiveData<SubscriberRequiredInfo?>
    private val classEntityEvents: SingleLiveEvent<ClassEntity>
    private val classEventsLiveData: LiveData<ClassEntity?>
    private var screenName: String? = null
    // Tracks whether a pick-a-spot reservation is still awaiting confirmation.
    private var hasPendingSpot: Boolean = false
    private var isFirstLoad: Boolean = false

    private val cartState: LiveData<Pair<CartResult, Boolean>>

    private val calendarEnabled: MediatorLiveData<Boolean>

    private val pickASpotResult: MediatorLiveData<PickASpotResult?>
    private val canCheckIn: MediatorLiveData<Boolean>

    private var classTitle: String? = null
    private var pendingReservationId: String? = null
    private var subscriberClientId: SubscriberClientId? = null

    private val classHeaderViewModel: ClassHeaderViewModel
    private val classUserViewModel: ClassUserViewModel
    private val classStaffViewModel: ClassStaffViewModel
    private val classLocationViewModel: ClassLocationViewModel
    private val classCoordinatorViewModel: ClassCoordinatorViewModel
    private val classDescriptionViewModel: ClassDescriptionViewModel
    private val emptyScreenViewModel: EmptyScreenViewModel


    private val bookingState: MutableLiveData<ClassDetailAction?>
    private val message: MediatorLiveData<Int?>
    private val primaryActionLabel: MediatorLiveData<Int>

    // The check is suppressed because this mediator is declared to hold null, meaning the count is
    // not known.
    @SuppressLint("NullSafeMutableLiveData")
    private val bookingCount: MediatorLiveData<Int?>
    private val capacity: MediatorLiveData<Int?>
    private val headerVisible: MutableLiveData<Boolean>
    private val canBook: MediatorLiveData<Boolean?>
    private val bookingInProgress: MutableLiveData<Boolean>

    private val cancelVisible: MediatorLiveData<Boolean>
    private val bookable: LiveData<Boolean?>
    private val shouldShowActions: MediatorLiveData<Boolean>

    private val bookingAllowed: MediatorLiveData<Boolean>
    private val full: MediatorLiveData<Boolean>
    private val isInitialized: MediatorLiveData<Boolean?>
    private val isLoading: MutableLiveData<Boolean>
    private val cancelEnabled: LiveData<Boolean>

    // Counts requests still in flight; atomic because they may finish on different threads.
    private val pendingRequestCount: AtomicInteger

    private val addToCalendarVisible: MediatorLiveData<Boolean>
    private val errorMessage: LiveData<String>

    // Holds a deferred action to be run once its preconditions are met.
    private val pendingAction: MediatorLiveData<() -> Unit>
    private val pendingAction2: LiveData<() -> Unit>

    // Picks the navigation for the current booking status; returns null while no booking info is
    // loaded, or when a check-in status has no check-in id to attach.
    private suspend fun getBookingAction(
        clientId: SubscriberClientId,
        classEntity: ClassEntity
    ): ClassDetailNavigation? {
        // Read once into a local, so the status checked below and the status passed to the mappers
        // come from the same snapshot even if the live data is posted meanwhile.
        val bookingInfo = this.bookingInfo.value ?: return null
        return if (bookingInfo.status is BookingStatus.CheckIn) {
            // A check-in action needs the subscriber's check-in id, fetched here with a suspending
            // call; if the lookup yields null, no navigation is produced rather than one without
            // an id.
            val id =
                getSubscriberClientCheckInId.getCheckInId(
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
            // Every status other than check-in maps directly from the class, with no extra lookup.
            classEntity.toBookingAction(
                bookingInfo.status
            )
        }
    }

    // Emits the spot-not-available destination as a one-shot event, so it is delivered once and
    // not replayed when the screen re-subscribes.
    private suspend fun postSpotNotAvailable(classEntity: ClassEntity, classConfiguration: ClassConfiguration) {
        // postValue is used, not setValue, because this suspending function may resume off the
        // main thread; the catalog item is loaded before the event is built.
        navigationEvents.postValue(
            ClassDetailNavigation.Destination.SpotNotAvailable(
                loadCatalogItem(classEntity.name, classConfiguration),
                classEntity,
                calendarEnabled.value.orFalse()
            )
        )
    }

    // Holds the message recompute shared by the message mediator's sources, which pass their
    // latest values in through Ref holders.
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
            // Copied to a local so the null check and the call below see the same value.
            val element = classEntity.element
            // Assigned with setValue, so this must run on the main thread, as MediatorLiveData
            // source callbacks do.
            message.value = if (element != null) {
                // The login status and the family-account setting are read fresh on each recompute
                // and not observed, so a change in either shows only on the next update from
                // another source.
                element.toMessageRes(
                    viewModel.status.isLoggedIn(),
                    isEnrolled.element,
                    isWaitlisted.element,
                    canCheckIn.element,
                    viewModel.familyAccountsCheck.execute() != null
                )
            } else {
                // Covers the time before the class has loaded, so the message is never left null
                // once an update has run.
                R.string.empty_message
            }
        }
    }
}
