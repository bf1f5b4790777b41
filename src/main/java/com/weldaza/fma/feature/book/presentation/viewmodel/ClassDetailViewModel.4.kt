package com.weldaza.fma.feature.book.presentation.viewmodel

import android.annotation.SuppressLint
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.weldaza.luckypunch36601.R
import com.weldaza.fma.core.domain.ClassEnrollmentStatus
import com.weldaza.fma.core.domain.ClassEntity
import com.weldaza.fma.core.domain.SubscriberClientId
import com.weldaza.fma.core.domain.UseCase
import com.weldaza.fma.core.flags.DevelopmentFlags
import com.weldaza.fma.core.functional.Outcome
import com.weldaza.fma.core.functional.SingleLiveEvent
import com.weldaza.fma.core.functional.SuspendComposeResult
import com.weldaza.fma.feature.book.domain.interactor.AddClientToClass
import com.weldaza.fma.feature.book.domain.interactor.BookInteractor
import com.weldaza.fma.feature.book.domain.interactor.GetClassDetails
import com.weldaza.fma.feature.book.domain.interactor.GetVisitCancellationState
import com.weldaza.fma.feature.book.domain.interactor.SignInClient
import com.weldaza.fma.feature.book.presentation.ClassDetailAction
import com.weldaza.fma.feature.book.presentation.ClassDetailNavigation
import com.weldaza.fma.feature.familyaccounts.domain.GetSelectedSubscriberClientId
import com.weldaza.fma.feature.familyaccounts.domain.interactor.FamilyAccountInteractor
import com.weldaza.fma.feature.navigation.domain.interactor.GetSubscriberClientHasRequiredInfo
import com.weldaza.fma.feature.profile.domain.interactor.CancelClass
import com.weldaza.fma.feature.profile.domain.interactor.GetUserLoginStatus
import com.weldaza.fma.feature.video.domain.interactor.BuildUriWithNonce
import com.galrelor.pickaspot.domain.ReservationResult
import com.galrelor.pickaspot.domain.usecase.ConfirmReservation
import com.galrelor.pickaspot.domain.usecase.GetReservation
import com.galrelor.pickaspot.domain.usecase.IsPickASpotClass
import com.galrelor.pickaspot.ui.param.ClassConfiguration
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.launch
import analytics.BreadcrumbCategories
import analytics.BreadcrumbNames
import analytics.BreadcrumbsManager
import classtype.ClassTypeResult
import logging.AppLogger
import mapper.toConfiguration
import requiredinfo.SubscriberRequiredInfo

class ClassDetailViewModel(
    private val classDetailsInteractor: GetClassDetails,
    private val userLoginStatus: GetUserLoginStatus,
    private val getSelectedSubscriberClientId: GetSelectedSubscriberClientId,
    private val getSubscriberClientHasRequiredInfo: GetSubscriberClientHasRequiredInfo,
    private val isPickASpotClass: IsPickASpotClass,
    private val getReservation: GetReservation,
    private val confirmReservation: ConfirmReservation,
    private val signInClient: SignInClient,
    private val addClientToClass: AddClientToClass,
    private val visitCancellationState: GetVisitCancellationState,
    private val cancelClass: CancelClass,
    private val buildUriWithNonce: BuildUriWithNonce,
    private val familyAccountsInteractor: FamilyAccountInteractor,
    private val bookInteractor: BookInteractor,
    private val dispatcher: CoroutineDispatcher
) : ViewModel() {

    private val navigationEvents = SingleLiveEvent<ClassDetailNavigation>()
    private val dialogEvents = SingleLiveEvent<SubscriberRequiredInfo>()
    private val classEntityEvents = SingleLiveEvent<ClassEntity>()

    private val reservationResult = MediatorLiveData<ReservationResult>()

    private val bookingState = MutableLiveData<ClassDetailAction>()
    private val primaryActionLabel = MediatorLiveData<Int>()
    /**
     * bookingCount may carry null values, so the null-safety lint check is turned off for it.
     */
    @SuppressLint("NullSafeMutableLiveData")
    private val bookingCount = MediatorLiveData<Int>()
    private val capacity = MediatorLiveData<Int>()
    private val headerVisible = MutableLiveData(false)
    private val canBook = MediatorLiveData<Boolean>()
    private val bookingInProgress = MutableLiveData(false)
    private val full = MediatorLiveData<Boolean>()
    /**
     * This yields the message only for ShowErrorMessage events and null for every other
     * navigation. Because it maps a SingleLiveEvent, each event reaches it only once.
     */
    private val errorMessage = Transformations.map(navigationEvents) {
        (it as? ClassDetailNavigation.ShowErrorMessage)?.message
    }

    /**
     * The mutable source stays private and pendingAction2 exposes it as read-only LiveData.
     */
    private val pendingAction = MediatorLiveData<() -> Unit>()
    private val pendingAction2: LiveData<() -> Unit> = pendingAction

    /**
     * A non-null classTitle means a Pick A Spot booking is in progress, and it blocks the Pick A
     * Spot path in handleBookingAction.
     */
    private var classTitle: String? = null

    private suspend fun bookForSubscriberClient(
        subscriberClientId: SubscriberClientId,
        classEntity: ClassEntity
    ): ClassDetailNavigation? {
        val isSignedInResult = SuspendComposeResult.execute {
            UseCase.execute(
                userLoginStatus,
                GetUserLoginStatus.Params(subscriberClientId.siteId)
            )
        }

        // A failed login-status lookup is treated like a signed-out user and sends them to site
        // sign-up. Any other outcome returns null, and the caller then does nothing.
        return when (isSignedInResult) {
            is Outcome.Success -> {
                if (isSignedInResult.value) {
                    // The label is posted only when the user is signed in. The sign-up outcomes
                    // leave the current label as it is.
                    primaryActionLabel.postValue(R.string.class_schedule_book)
                    ClassDetailNavigation.PrimaryAction.BookClass
                } else {
                    ClassDetailNavigation.SiteSignUp(classEntity.site.name)
                }
            }
            is Outcome.Error -> {
                ClassDetailNavigation.SiteSignUp(classEntity.site.name)
            }
            else -> {
                null
            }
        }
    }

    private fun sendBookClassBreadcrumb(breadcrumbName: String, errorMessage: String? = null) {
        BreadcrumbsManager.sendBreadcrumb(
            category = BreadcrumbCategories.BOOK_CLASS,
            breadcrumbName = breadcrumbName,
            errorMessage = errorMessage
        )
    }

    private suspend fun refreshClass(classEntity: ClassEntity) {
        // Inside the block, any non-success from the interactor falls back to the passed entity. A
        // refreshed list without a matching classId also keeps the original entity.
        when (val refreshed = SuspendComposeResult.execute {
            val result = classDetailsInteractor(classEntity.classId)
            when (result) {
                is Outcome.Success -> {
                    result.value.items.firstOrNull { it.classId == classEntity.classId }
                        ?: classEntity
                }
                else -> classEntity
            }
        }
        ) {
            is Outcome.Success -> {
                classEntityEvents.postValue(refreshed.value)
            }
            is Outcome.Loading -> {
                // While loading, observers still get the entity we already have, so the screen is
                // not left empty.
                classEntityEvents.postValue(classEntity)
            }
            else -> Unit
        }
        finishRequest()
    }

    private suspend fun refreshViewState(classEntity: ClassEntity) {
        // CanCancel turns the primary action into cancel, keeping its deadline. Every other state
        // falls back to Book with the class's current enrollment status.
        when (val state = visitCancellationState(classEntity)) {
            is GetVisitCancellationState.CancellationState.CanCancel -> {
                primaryActionLabel.postValue(R.string.cancel_class_popup_title)
                bookingState.postValue(ClassDetailAction.Cancel(state.cancellationDeadline))
            }
            else -> {
                primaryActionLabel.postValue(R.string.class_schedule_book)
                bookingState.postValue(ClassDetailAction.Book(classEntity.enrollmentStatus))
            }
        }
    }

    private suspend fun fetchClassDetails(
        className: String,
        classConfiguration: ClassConfiguration
    ): ClassDetailNavigation.PickASpot.ShowPickASpot {
        return ClassDetailNavigation.PickASpot.ShowPickASpot(
            className,
            classConfiguration
        )
    }

    private suspend fun bookClassFromCartRepository(
        siteId: Long,
        classId: Long,
        isWaitlisting: Boolean
    ) {
        // The cart repository takes only classId and the waitlist flag. siteId is not used on this
        // path.
        bookInteractor.addClassToCartRepository(classId, isWaitlisting)
        navigationEvents.postValue(ClassDetailNavigation.CheckoutClass)
    }

    private fun startRequest() {
        // setValue takes effect at once, so observers see the request start before any suspend
        // point. finishRequest uses postValue and may run from the dispatcher.
        bookingInProgress.setValue(true)
    }

    private fun finishRequest() {
        bookingInProgress.postValue(false)
    }

    private fun handleBooking(classEntity: ClassEntity) {
        viewModelScope.launch {
            startRequest()
            handleBookingAction(classEntity)
            finishRequest()
        }
    }

    private suspend fun handleBookingAction(classEntity: ClassEntity) {
        // handleBooking has already set bookingInProgress to true, so this second call only
        // matters when the method is reached another way. It uses setValue, so it must run on the
        // main thread.
        startRequest()
        val hasRequiredInfoResult = SuspendComposeResult.execute {
            getSubscriberClientHasRequiredInfo()
        }
        when (hasRequiredInfoResult) {
            is Outcome.Error -> {
                sendBookClassBreadcrumb(
                    BreadcrumbNames.bookClassError(),
                    "Book class error - Get subscriber client has required info error"
                )
                // Failing to read the required info ends this attempt with an Error action and no
                // dialog.
                bookingState.postValue(ClassDetailAction.Error)
            }
            is Outcome.Success -> {
                val requiredInfo = hasRequiredInfoResult.value
                val subscriberClientId = getSelectedSubscriberClientId()
                // A bookable or waitlistable class with free spots goes through Pick A Spot first
                if (classTitle == null && reservationResult.value.hasAvailableSpots() &&
                    (classEntity.enrollmentStatus is ClassEnrollmentStatus.Bookable ||
                        classEntity.enrollmentStatus is ClassEnrollmentStatus.Waitlistable)
                ) {
                    if (!requiredInfo.hasRequiredClientInfo || subscriberClientId == null) {
                        sendBookClassBreadcrumb(
                            BreadcrumbNames.bookClassError(),
                            "Book class error - Missing requirements"
                        )
                        // The dialog gets the full required-info result, so it can show whichever
                        // client details are missing.
                        dialogEvents.postValue(requiredInfo)
                    } else {
                        navigationEvents.postValue(
                            fetchClassDetails(
                                classEntity.className,
                                toConfiguration(classEntity, false, false)
                            )
                        )
                    }
                } else if (requiredInfo.hasRequiredBookingInfo &&
                    requiredInfo.hasRequiredClientInfo &&
                    subscriberClientId != null
                ) {
                    // A null result means the login-status call neither succeeded nor failed, so
                    // no navigation is posted.
                    val navigation = bookForSubscriberClient(subscriberClientId, classEntity)
                    if (navigation != null) {
                        val siteId = classEntity.site.id
                        when (navigation) {
                            is ClassDetailNavigation.PrimaryAction.BookClass -> {
                                // With this flag on, booking and waitlisting only add the class to
                                // the cart and move to checkout. bookClass and requestWaitList are
                                // not called.
                                if (DevelopmentFlags.CLASS_QUICK_BOOK_FROM_CART_REPOSITORY.isEnabled()) {
                                    bookClassFromCartRepository(siteId, classEntity.classId, false)
                                } else {
                                    bookClass(classEntity, siteId)
                                }
                            }
                            is ClassDetailNavigation.PrimaryAction.Waitlist -> {
                                if (DevelopmentFlags.CLASS_QUICK_BOOK_FROM_CART_REPOSITORY.isEnabled()) {
                                    bookClassFromCartRepository(siteId, classEntity.classId, true)
                                } else {
                                    requestWaitList(classEntity, siteId)
                                }
                            }
                            is ClassDetailNavigation.PrimaryAction.ShowClassDetails,
                            is ClassDetailNavigation.PrimaryAction.Other -> navigationEvents.postValue(navigation)
                            else -> AppLogger.log("Primary action triggered with nothing to do")
                        }
                    }
                } else {
                    sendBookClassBreadcrumb(
                        BreadcrumbNames.bookClassError(),
                        "Book class error - Missing requirements"
                    )
                    dialogEvents.postValue(requiredInfo)
                }
            }
            else -> Unit
        }
        // finishRequest runs here and again in handleBooking, and refreshClass can post it too.
        // Posting false more than once leaves the same final state.
        finishRequest()
    }

    private fun handleClassResponse(updatedClassType: ClassTypeResult.Updated) {
        sendBookClassBreadcrumb(BreadcrumbNames.bookClassSuccess())
        resetViewState()
        if (updatedClassType.requiresReload) {
            navigationEvents.postValue(
                ClassDetailNavigation.PrimaryAction.ReloadClass(updatedClassType.classEntity)
            )
        } else {
            // A class that needs a reload is handed to the screen as navigation. Otherwise the
            // class is refreshed on the injected dispatcher, which is why refreshClass only posts
            // values.
            viewModelScope.launch(dispatcher) {
                refreshClass(updatedClassType.classEntity)
            }
        }
    }

    private suspend fun bookClass(classEntity: ClassEntity, siteId: Long) {
        when (bookInteractor.bookClass(classEntity)) {
            is Outcome.Success -> {
                updatePickASpotState(fromPickASpot = false)
                refreshClass(classEntity)
            }

            is Outcome.Error -> {}
            is Outcome.Loading -> {
                BreadcrumbsManager.sendBreadcrumb(
                    BreadcrumbCategories.BOOK_CLASS,
                    BreadcrumbNames.bookClassError(),
                    "Book class error"
                )
            }

            is Outcome.Cancel -> {}
            else -> {}
        }

        // Login status is checked again after the booking call, whatever its outcome. When signed
        // out, the request is finished here and the user is sent to sign-up.
        if (userLoginStatus(GetUserLoginStatus.Params(siteId)).isSuccessful()) {
            primaryActionLabel.postValue(R.string.class_schedule_book)
            classEntityEvents.postValue(classEntity)
        } else {
            navigationEvents.postValue(ClassDetailNavigation.SiteSignUp(classEntity.site.name))
            finishRequest()
        }
    }

    private suspend fun requestWaitList(classEntity: ClassEntity, siteId: Long) {
        when (bookInteractor.waitList(classEntity)) {
            is Outcome.Success -> {
                updatePickASpotState(fromPickASpot = false)
                refreshClass(classEntity)
            }

            is Outcome.Error -> {}
            is Outcome.Loading -> {}
            is Outcome.Cancel -> {}
            else -> {}
        }
    }

    private fun updatePickASpotState(fromPickASpot: Boolean) {
        if (fromPickASpot) {
            // Booking and waitlist both pass false, so from here this never posts ShowClassBooked.
            // When it does, classTitle is cleared so the message shows only once and the next
            // booking can use Pick A Spot again.
            classTitle?.let { classTitle ->
                navigationEvents.postValue(ClassDetailNavigation.ShowClassBooked(classTitle))
                this.classTitle = null
            }
        }
    }

    /**
     * A null result or any non-Available result counts as no spots. Zero available spots also
     * returns false.
     */
    private fun ReservationResult?.hasAvailableSpots(): Boolean =
        this != null && this is ReservationResult.Available && availableSpots() > 0
}
