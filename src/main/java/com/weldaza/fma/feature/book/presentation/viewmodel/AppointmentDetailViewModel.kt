/*
 * Drives an appointment detail screen. It loads either a schedule slot passed in saved state or a
 * booked visit fetched by visit and site id, publishes the result through LiveData, and books or
 * cancels on request. Init starts two coroutines: one reads gym and site settings, the other loads
 * the appointment. The loaded AppointmentState and the bookable clock times both feed a
 * MediatorLiveData that builds the selectable start times. primaryAction checks login and then
 * branches on the state, and one-shot outcomes reach the UI through a SingleLiveEvent while each
 * step also logs breadcrumbs and analytics.
 */
package com.weldaza.fma.feature.book.presentation.viewmodel

import analytics.logAppointmentBookingAttempt
import breadcrumb.BreadcrumbAction
import breadcrumb.BreadcrumbName
import breadcrumb.BreadcrumbRegion
import breadcrumb.BreadcrumbStatus
import request.AddOnServicesRequest
import app.appointment.AddOnServicesResult
import app.addons.AddOnViewData
import app.addons.toViewDataList
import analytics.Analytics as AnalyticsEvents
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope
import appointmentrequests.CancelAppointmentRequest
import appointmentrequests.GetAppointmentRequest
import bookingrequests.AppointmentBookingRequest
import breadcrumbs.BreadcrumbNames
import ag.OriginFormatter as RegionFormatter
import com.weldaza.fma.core.domain.BookingResult
import com.weldaza.fma.core.domain.GetAppointmentResult
import com.weldaza.fma.core.domain.invoke
import com.weldaza.fma.core.flags.DevelopmentFlags
import com.weldaza.fma.core.functional.Result2
import com.weldaza.fma.core.functional.SingleLiveEvent
import com.weldaza.fma.core.functional.SuspendComposeResult
import com.weldaza.fma.feature.book.appointment.domain.interactor.GetAppointmentAddOnServices
import com.weldaza.fma.feature.book.domain.interactor.CancelAppointment
import com.weldaza.fma.feature.book.domain.interactor.GetAppointment
import com.weldaza.fma.feature.book.presentation.AppointmentFormatter
import com.weldaza.fma.feature.book.presentation.AppointmentState
import com.weldaza.fma.feature.familyaccounts.domain.interactor.BookAppointment
import com.weldaza.fma.feature.familyaccounts.domain.interactor.GetFamilyAccountSettings
import com.weldaza.fma.feature.location.domain.interactor.GetGymInfo
import com.weldaza.fma.feature.location.domain.interactor.GetSelectedGymId
import com.weldaza.fma.feature.location.domain.interactor.GetSiteSettings
import com.weldaza.fma.feature.navigation.domain.interactor.GetSubscriberClientHasRequiredInfo
import com.weldaza.fma.feature.profile.domain.LoginStatus
import com.weldaza.fma.feature.profile.domain.interactor.GetGymSettings
import com.weldaza.fma.feature.profile.domain.interactor.GetUserLoginStatus
import com.weldaza.fma.model.Appointment
import com.weldaza.fma.model.ScheduleItem
import com.weldaza.fma.util.Analytics
import com.galrelor.domain.VisitCancelStatus
import com.galrelor.lumber.breadcrumb.NewRelicLog
import util.format.DateFormats
import datetime.DateMapper
import datetime.DateTimeConverters
import appointmentevents.AppointmentViewEvent
import java.time.LocalDateTime
import java.time.temporal.ChronoUnit
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import net.time4j.PlainTime
import profilecheck.ProfileCheckResult
import visits.VisitMapper

class AppointmentDetailViewModel(
    savedStateHandle: SavedStateHandle,
    private val bookAppointment: BookAppointment,
    private val cancelAppointment: CancelAppointment,
    private val getGymSettings: GetGymSettings,
    private val getSelectedGymId: GetSelectedGymId,
    private val getGymInfo: GetGymInfo,
    private val getSiteSettings: GetSiteSettings,
    private val getAppointment: GetAppointment,
    private val getAppointmentAddOnServices: GetAppointmentAddOnServices,
    private val getUserLoginStatus: GetUserLoginStatus,
    private val getSubscriberClientHasRequiredInfo: GetSubscriberClientHasRequiredInfo,
    private val getSelectedRelatedUserIdentityInfo: GetFamilyAccountSettings
) : ViewModel() {
    companion object

    /**
     * Missing keys fall back to 0, and the visit lookup in init runs only when both visitId and
     * siteId are non-zero.
     */
    private val visitId: Long = savedStateHandle.get<Long>("appointmentVisitId") ?: 0
    private val siteId: Long = savedStateHandle.get<Long>("siteId") ?: 0
    private val locationId: Long = savedStateHandle.get<Long>("locationId") ?: 0
    /**
     * When present, this slot is the whole data source and no network fetch of the appointment is
     * made.
     */
    private val scheduleItem: ScheduleItem? = savedStateHandle.get<ScheduleItem>("scheduleItem")
    /**
     * An absent region becomes an empty string, which is still passed through RegionFormatter for
     * every breadcrumb.
     */
    private val region: String = savedStateHandle.get<String>("region") ?: ""

    /**
     * One-shot UI outcomes such as Loading, Loaded, errors, Booked and Cancelled; isLoading is
     * derived from the latest one.
     */
    private val _events = SingleLiveEvent<AppointmentViewEvent>()
    val eventsLive: LiveData<AppointmentViewEvent> = _events

    private val _appointmentData = MutableLiveData<AppointmentState>()
    val appointmentDataLive: LiveData<AppointmentState> = _appointmentData

    private val _addOnServices = MutableLiveData<List<AddOnViewData>>()
    val addOnServices: LiveData<List<AddOnViewData>> = _addOnServices

    /**
     * Holds the site's request-only setting, not an in-flight flag; trackBookingEvent reads it to
     * choose between the request and book label and action.
     */
    private val _isSubmitting = MutableLiveData(false)
    val isSubmittingLive: LiveData<Boolean> = _isSubmitting

    private val _isDataReady = MutableLiveData(false)
    val isDataReadyLive: LiveData<Boolean> = _isDataReady

    /**
     * Receives the gym's staffFilterEnabled setting from init.
     */
    private val _isBusy = MutableLiveData(false)
    val isBusyLive: LiveData<Boolean> = _isBusy

    private val _selectedDateTime = MutableLiveData<LocalDateTime>()
    val selectedDateTimeLive: LiveData<LocalDateTime> = _selectedDateTime

    /**
     * Clock times without a date; updateAvailableStartTimes places them on the slot's day.
     */
    private val _bookableTimes = MutableLiveData<List<PlainTime>>()
    /**
     * The gym's notes from GetGymInfo, distinct from the user's own note in notesState.
     */
    private val _notes = MutableLiveData<String>()
    val notesLive: LiveData<String> = _notes
    val availableStartTimes = MediatorLiveData<List<LocalDateTime>>()
    /**
     * Starts at 0 so getDefaultDuration can fall back to the session type length until a real
     * duration is posted.
     */
    private val _staffDuration = MutableLiveData<Int>(0)
    val staffDurationLive: LiveData<Int> = _staffDuration
    /**
     * True only while the most recent event is Loading; any later event turns it false.
     */
    val isLoading: LiveData<Boolean> = eventsLive.map { it is AppointmentViewEvent.Loading }

    /**
     * Cached inputs for updateAvailableStartTimes, each written by its own mediator source; both
     * must be set before any start times appear.
     */
    private var scheduleItemStartTime: LocalDateTime? = null
    private var possibleStartTimes: List<PlainTime>? = null

    /**
     * The note typed by the user; it is sent with the booking request and drives isNotesSubmitted
     * in every breadcrumb.
     */
    val notesState: MutableState<String> = mutableStateOf("")

    fun setSelectedDateTime(time: LocalDateTime) {
        _selectedDateTime.postValue(time)
    }

    init {
        // Mediator sources only deliver while availableStartTimes has an active observer, so the
        // cached start values update only then.
        availableStartTimes.addSource(appointmentDataLive) {
            scheduleItemStartTime = it?.scheduleItem?.localStartDateTime
            updateAvailableStartTimes()
        }
        availableStartTimes.addSource(_bookableTimes) {
            when {
                // An empty list is reported as a retrieve error and leaves possibleStartTimes
                // unchanged, so start times stay empty.
                it.isEmpty() -> _events.postValue(AppointmentViewEvent.RetrieveError(Exception("bookableTimesNotFound")))
                else -> {
                    possibleStartTimes = it
                    updateAvailableStartTimes()
                }
            }
        }

        // Loading is posted before either coroutine runs, so the screen starts in its loading
        // state.
        _events.postValue(AppointmentViewEvent.Loading)

        viewModelScope.launch {
            val flow = getGymSettings()
            // collect suspends until the settings flow completes, so site settings are read only
            // after that.
            flow.collect {
                _isDataReady.postValue(it.canBook)
                _isBusy.postValue(it.staffFilterEnabled)
            }
            val siteSettings = getSiteSettings()
            // A studio that takes appointments as requests marks this as a request rather than a
            // direct booking. trackBookingEvent picks its label and action from this flag.
            _isSubmitting.postValue(siteSettings.isAppointmentRequestOnly)
        }
        viewModelScope.launch {
            // Runs in parallel with the settings coroutine; its posts and theirs may interleave in
            // any order.
            val gymInfo = getGymInfo(getSelectedGymId())
            // Gym notes are shown for any schedule slot, or for a visit whose site and location
            // both match the selected gym.
            if (scheduleItem != null || (siteId == gymInfo.siteId && locationId == gymInfo.locationId)) {
                _notes.postValue(gymInfo.notes)
            }
            // if it's from schedule we have all data
            if (scheduleItem != null) {
                // A null bookableTimes list becomes empty, which the mediator source turns into a
                // bookableTimesNotFound error.
                _bookableTimes.postValue(scheduleItem.bookableTimes?.map {
                    DateMapper.toPlainTime(it.dateTime)
                } ?: emptyList())
                _staffDuration.postValue(scheduleItem.staffDuration ?: 0)
                // Add-ons are awaited here, before the state is posted, so trackScreenView already
                // sees their count; with the flag off the count is null.
                if (DevelopmentFlags.APPOINTMENT_ADD_ONS_V1.isEnabled) {
                    scheduleItem.sessionType?.id?.toInt()?.let { serviceTypeId ->
                        getAppointmentAddOns(
                            serviceTypeId = serviceTypeId
                        )
                    }
                }
                val state = AppointmentState.Scheduled(scheduleItem)
                // The slot's own start is the initial selection, which the booking request uses
                // unless setSelectedDateTime changes it.
                _selectedDateTime.postValue(state.scheduleItem.localStartDateTime)
                _appointmentData.postValue(state)
                _events.postValue(AppointmentViewEvent.Loaded)
                trackScreenView(state)
            } else if (visitId != 0L && siteId != 0L) {
                // A booked visit has to be fetched; its state is posted later from
                // getAppointmentByVisit.
                getAppointmentByVisit(siteId, locationId, visitId)
            } else {
                _events.postValue(AppointmentViewEvent.RetrieveError(Exception("visitNotFound")))
            }
        }
    }

    /**
     * Loading is posted first, and a login status other than the two handled leaves no further
     * event.
     */
    fun primaryAction() {
        viewModelScope.launch {
            _events.postValue(AppointmentViewEvent.Loading)
            when (getUserLoginStatus()) {
                LoginStatus.AUTHENTICATED -> runPrimaryAction()
                LoginStatus.UNAUTHENTICATED -> _events.postValue(AppointmentViewEvent.LoginRequired)
                else -> Unit
            }
        }
    }

    private suspend fun runPrimaryAction() {
        // Before any state has loaded the value is null and nothing happens.
        when (_appointmentData.value) {
            is AppointmentState.Scheduled -> primaryBookableAction()
            is AppointmentState.BookedAppointment -> showCancelIfNeeded()
            else -> Unit
        }
    }

    private suspend fun primaryBookableAction() {
        // SuspendComposeResult turns the required-info check into a Success or Failure value
        // instead of throwing.
        when (val result = SuspendComposeResult { getSubscriberClientHasRequiredInfo() }) {
            is Result2.Success -> {
                when {
                    // Missing profile info is checked before billing info. Only when both are
                    // complete does booking go ahead.
                    !result.value.hasRequiredClientInfo -> _events.postValue(
                        AppointmentViewEvent.MissingProfile(
                            ProfileCheckResult(
                                canEditProfile = getGymSettings().first().isProfileEditAllowed,
                                missingFields = result.value.missingClientFields,
                                profileFields = result.value.missingClientFields
                            )
                        )
                    )
                    // Missing billing info yields its own event instead of booking.
                    !result.value.hasRequiredBookingInfo -> _events.postValue(AppointmentViewEvent.MissingBillingInfo)
                    else -> bookAppointment()
                }
            }
            is Result2.Failure -> _events.postValue(AppointmentViewEvent.GeneralError(result.error))
            // SuspendComposeResult answers only with a value or an error.
            Result2.Loading -> Unit
        }
    }

    /**
     * Only CANCELLABLE and CANCELLABLE_LATE ask for confirmation; the actual cancel runs later
     * through cancelAppointment.
     */
    private fun showCancelIfNeeded() {
        when ((_appointmentData.value as? AppointmentState.BookedAppointment)?.cancelStatus) {
            VisitCancelStatus.CANCELLABLE, VisitCancelStatus.CANCELLABLE_LATE ->
                _events.postValue(AppointmentViewEvent.ConfirmCancel)
            else -> Unit
        }
    }

    /**
     * The one-argument bookAppointment call inside resolves to the injected BookAppointment
     * interactor, not to this method.
     */
    private fun bookAppointment() {
        viewModelScope.launch {
            // The REQUEST breadcrumb is logged before any precondition check, so it appears even
            // if the method returns early.
            trackBookingEvent(BreadcrumbNames.REQUEST)
            _events.postValue(AppointmentViewEvent.Loading)
            // A missing selected time, missing schedule item or uncomputable end time ends the
            // coroutine with no outcome event after Loading.
            val startTime = _selectedDateTime.value ?: return@launch
            val scheduleItem = _appointmentData.value?.scheduleItem ?: return@launch
            val endTime = calculateEndDateTime(scheduleItem, startTime) ?: return@launch
            // Ids go through Any?.toString, so a null id is sent as the text "null".
            val result = bookAppointment(AppointmentBookingRequest(
                sessionTypeId = scheduleItem.sessionType?.id.toString(),
                staffId = scheduleItem.staff?.id.toString(),
                locationId = scheduleItem.location?.id.toString(),
                startDateTime = DateTimeConverters.toDate(startTime),
                endDateTime = DateTimeConverters.toDate(endTime),
                note = notesState.value
            ))
            val analyticsParams: MutableMap<String, String> = HashMap()
            analyticsParams["staffID"] = scheduleItem.staff?.id.toString()
            analyticsParams["sessionTypeID"] = scheduleItem.sessionType?.id.toString()
            analyticsParams["startDateTime"] = startTime.toString()
            // Each BookingResult branch sets status, which then decides the breadcrumb and the
            // logged response status.
            var status: String
            when (result) {
                is BookingResult.Booked -> {
                    status = "Booked"
                    _events.postValue(AppointmentViewEvent.Booked(result.appointment))
                }

                is BookingResult.PaymentRequired -> {
                    status = "Payment Required"
                    // Rebuilds an Appointment from the slot, the selected time and the typed note,
                    // so the PurchaseRequired event carries what the user chose.
                    val appointment = Appointment.Builder()
                        .setSessionType(scheduleItem.sessionType)
                        .setStaff(scheduleItem.staff)
                        .setStartDateTimeString(
                            DateFormats.ISO_DATETIME_FORMAT.format(
                                selectedDateTimeLive.value?.let {
                                    DateTimeConverters.toDate(it)
                                })
                        )
                        .setNotes(notesState.value)
                        .setLocation(scheduleItem.location)
                        .build()
                    _events.postValue(AppointmentViewEvent.PurchaseRequired(appointment))
                }

                is BookingResult.InvalidTime -> {
                    status = "Invalid Time"
                    _events.postValue(AppointmentViewEvent.InvalidTime)
                }

                is BookingResult.BookingFailed -> {
                    status = "Failed"
                    // Only the failed case adds the server message to the analytics map.
                    analyticsParams["ErrorMessage"] = result.message
                    _events.postValue(AppointmentViewEvent.BookingError(Exception(result.message)))
                }
            }
            // Failures log FAILED with the server message for BookingFailed and the status text
            // otherwise, such as "Invalid Time" for InvalidTime.
            if (status != "Booked") {
                // pass on the error message, if available
                when (result) {
                    is BookingResult.BookingFailed -> trackBookingEvent(
                        status = BreadcrumbNames.FAILED,
                        errorMessage = result.message
                    )
                    else -> trackBookingEvent(
                        status = BreadcrumbNames.FAILED,
                        errorMessage = status
                    )
                }
            } else {
                trackBookingEvent(BreadcrumbNames.SUCCESS)
            }
            analyticsParams["API response Status"] = status
            Analytics.getInstance().logEvent("AddOrUpdateAppointments", analyticsParams)
        }
    }

    /**
     * The one-argument cancelAppointment call inside resolves to the injected CancelAppointment
     * interactor; this method only acts when the state is a booked appointment.
     */
    fun cancelAppointment() {
        viewModelScope.launch {
            val state = (_appointmentData.value as? AppointmentState.BookedAppointment) ?: return@launch
            // The REQUEST breadcrumb comes before Loading and the network call, and SUCCESS or
            // FAILED follows once the result is known.
            trackCancelEvent(BreadcrumbNames.REQUEST)
            _events.postValue(AppointmentViewEvent.Loading)
            val result = cancelAppointment(
                CancelAppointmentRequest(
                    state.appointment.appointmentID.toInt(),
                    state.appointment.location?.siteId.toString()
                )
            )
            val analyticsParams: MutableMap<String, String> = HashMap()
            analyticsParams["appointmentID"] = state.appointment.appointmentID.toString()
            // Records whether the cancel falls in the late window, matching the lateCancel action
            // in trackCancelEvent.
            analyticsParams["isLateCancel"] = (state.cancelStatus == VisitCancelStatus.CANCELLABLE_LATE).toString()
            // and this is the *result* from the api
            if (result is Result2.Success<*>) {
                trackCancelEvent(BreadcrumbNames.SUCCESS)
                analyticsParams["API response Status"] = "Success"
                _events.postValue(AppointmentViewEvent.Cancelled)
            } else if (result is Result2.Failure) {
                trackCancelEvent(
                    status = BreadcrumbNames.FAILED,
                    errorMessage = result.error.message
                )
                analyticsParams["API response Status"] = "Error"
                _events.postValue(AppointmentViewEvent.GeneralError(result.error))
            }
            Analytics.getInstance().logEvent("AddOrUpdateAppointmentsCancel", analyticsParams)
        }
    }

    /**
     * The schedule path leaves siteId and locationId null, while the visit path passes the ids
     * from saved state.
     */
    private suspend fun getAppointmentAddOns(
        serviceTypeId: Int,
        siteId: Long? = null,
        locationId: Long? = null
    ) {
        val result = getAppointmentAddOnServices(
            AddOnServicesRequest(
                appointmentTypeId = serviceTypeId,
                siteId = siteId,
                locationId = locationId
            )
        )
        if (result is AddOnServicesResult.Success) {
            // Assigned with value, not postValue, so the update is immediate on the main
            // dispatcher that viewModelScope uses; any failure yields an empty list rather than
            // null.
            _addOnServices.value = result.response.toViewDataList()
        } else {
            _addOnServices.value = emptyList()
        }
    }

    private fun getAppointmentByVisit(siteId: Long, locationId: Long, visitId: Long) {
        // Posted before the coroutine starts, so Loading shows while the fetch is in flight.
        _events.postValue(AppointmentViewEvent.Loading)
        viewModelScope.launch {
            when (val result = getAppointment(
                GetAppointmentRequest(siteId = siteId.toString(), visitId = visitId)
            )) {
                is GetAppointmentResult.Success -> {
                    // The same visit is mapped three ways: a ScheduleItem for display and timing,
                    // an Appointment for cancelling, and a cancel status for the primary action.
                    val state = AppointmentState.BookedAppointment(
                        scheduleItem = VisitMapper.toScheduleItem(result.visit, null),
                        appointment = VisitMapper.toAppointment(result.visit, null),
                        cancelStatus = VisitMapper.toCancelStatus(result.visit),
                        visit = result.visit
                    )
                    // Minutes between the visit's start and end, for example 10:00 to 10:45 gives
                    // 45, which then becomes the staff duration.
                    val duration = ChronoUnit.MINUTES.between(
                            state.scheduleItem.localStartDateTime,
                            state.scheduleItem.localEndDateTime
                        ).toInt()
                    if (DevelopmentFlags.APPOINTMENT_ADD_ONS_V1.isEnabled) {
                        state.scheduleItem.sessionType?.id?.toInt()?.let { serviceTypeId ->
                            getAppointmentAddOns(
                                serviceTypeId = serviceTypeId,
                                siteId = siteId,
                                locationId = locationId
                            )
                        }
                    }
                    // The duration is posted before the state, so the end time computed at booking
                    // already uses it.
                    _selectedDateTime.postValue(state.scheduleItem.localStartDateTime)
                    _staffDuration.postValue(duration)
                    _appointmentData.postValue(state)
                    _events.postValue(AppointmentViewEvent.Loaded)
                    trackScreenView(state)
                }
                is GetAppointmentResult.NotFound -> _events.postValue(
                    AppointmentViewEvent.RetrieveError(Exception("visitNotFound"))
                )
                is GetAppointmentResult.Error -> _events.postValue(
                    AppointmentViewEvent.RetrieveError(Exception(result.message))
                )
            }
        }
    }

    /**
     * Without a bookable end the slot's fixed end is used; otherwise the end is the start plus the
     * default duration, for example a 10:30 start with 45 minutes gives 11:15. A null duration or
     * a null start gives null, which stops the booking.
     */
    private fun calculateEndDateTime(scheduleItem: ScheduleItem, startTime: LocalDateTime?): LocalDateTime? {
        return when (scheduleItem.localBookableEndDateTime) {
            null -> scheduleItem.localEndDateTime
            else -> (startTime ?: scheduleItem.localStartDateTime)?.let { start ->
                getDefaultDuration(scheduleItem)?.let { start.plusMinutes(it.toLong()) }
            }
        }
    }

    /**
     * A positive staff duration wins; 0 falls back to the session type's defaultTimeLength, which
     * may itself be null.
     */
    private fun getDefaultDuration(scheduleItem: ScheduleItem): Int? {
        return _staffDuration.value?.let {
            if (it > 0) it else scheduleItem.sessionType?.defaultTimeLength
        }
    }

    /**
     * Seconds and nanoseconds keep the values from the slot's start.
     */
    private fun toDateTimes(
        scheduleStartDate: LocalDateTime,
        availableDates: List<PlainTime>
    ) = availableDates.map { // We need to get all of the bookable time hours and minutes and set it to scheduleItem's year and day of year
        // For a slot starting at 09:00, bookable times 10:30 and 14:15 become 10:30 and 14:15 on
        // that same day.
        scheduleStartDate.withHour(it.hour).withMinute(it.minute)
    }

    /**
     * Runs from both mediator sources and publishes an empty list until both the slot start and
     * the clock times are known.
     */
    private fun updateAvailableStartTimes() {
        val dates = when {
            scheduleItemStartTime != null && possibleStartTimes != null ->
                toDateTimes(scheduleItemStartTime!!, possibleStartTimes!!)
            else -> emptyList()
        }
        availableStartTimes.value = dates
    }

    /**
     * bookabilityStatusId is 1 for a scheduled slot, 2 for a booked visit and null with no state.
     */
    private fun trackScreenView(appointmentData: AppointmentState?) {
        val screen = AnalyticsEvents.Screens.appointmentDetails
        // numberOfDaysFromToday subtracts days of the year, for example a slot on day 50 viewed on
        // day 47 gives 3.
        logAppointmentBookingAttempt(
            BreadcrumbName(screen.name),
            NewRelicLog.BreadcrumbType.SCREEN_VIEW,
            BreadcrumbRegion(RegionFormatter.format(region)),
            screen,
            bookabilityStatusId = when (appointmentData) {
                is AppointmentState.Scheduled -> 1
                is AppointmentState.BookedAppointment -> 2
                else -> null
            },
            dayOfWeek = appointmentData?.scheduleItem?.let { AppointmentFormatter.format(it) },
            isBookingForOther = appointmentData != null && getSelectedRelatedUserIdentityInfo() != null,
            isNotesSubmitted = notesState.value.isNotEmpty(),
            numberOfDaysFromToday = appointmentData?.scheduleItem?.localStartDateTime?.dayOfYear?.minus(LocalDateTime.now().dayOfYear),
            numberOfAvailableAddOns = _addOnServices.value?.count()
        )
    }

    private fun trackBookingEvent(status: String, errorMessage: String? = null) {
        // The same request-only flag picks both the breadcrumb name here and the action below.
        val isRequest = if (_isSubmitting.value == true) {
            AnalyticsEvents.EventLabel.requestAppointment
        } else {
            AnalyticsEvents.EventLabel.bookAppointment
        }
        // bookabilityStatusId is always 1 here, since only scheduled slots are booked.
        logAppointmentBookingAttempt(
            BreadcrumbName(isRequest),
            NewRelicLog.BreadcrumbType.FEATURE,
            region = BreadcrumbRegion(RegionFormatter.format(region)),
            screen = AnalyticsEvents.Screens.appointmentDetails,
            action = BreadcrumbAction(if (_isSubmitting.value == true) {
                AnalyticsEvents.EventName.request
            } else {
                AnalyticsEvents.EventName.book
            }),
            bookabilityStatusId = 1,
            dayOfWeek = _appointmentData.value?.scheduleItem?.let { AppointmentFormatter.format(it) },
            isBookingForOther = getSelectedRelatedUserIdentityInfo() != null,
            isNotesSubmitted = notesState.value.isNotEmpty() == true,
            status = BreadcrumbStatus(status),
            errorMessage = errorMessage,
            numberOfDaysFromToday = _appointmentData.value?.scheduleItem?.localStartDateTime?.let {
                it.dayOfYear - LocalDateTime.now().dayOfYear
            },
            numberOfAvailableAddOns = _addOnServices.value?.size
        )
    }

    private fun trackCancelEvent(status: String, errorMessage: String? = null) {
        // Logs nothing unless the current state is a booked appointment.
        val state = (_appointmentData.value as? AppointmentState.BookedAppointment) ?: return
        // The action is lateCancel only for CANCELLABLE_LATE, and bookabilityStatusId is always 2
        // for cancels.
        logAppointmentBookingAttempt(
            BreadcrumbName(AnalyticsEvents.EventLabel.cancelAppointment),
            NewRelicLog.BreadcrumbType.FEATURE,
            region = BreadcrumbRegion(RegionFormatter.format(region)),
            screen = AnalyticsEvents.Screens.appointmentDetails,
            action = BreadcrumbAction(if (state.cancelStatus == VisitCancelStatus.CANCELLABLE_LATE) {
                AnalyticsEvents.EventName.lateCancel
            } else {
                AnalyticsEvents.EventName.cancel
            }),
            bookabilityStatusId = 2,
            dayOfWeek = _appointmentData.value?.scheduleItem?.let { AppointmentFormatter.format(it) },
            isBookingForOther = (getSelectedRelatedUserIdentityInfo() != null),
            isNotesSubmitted = (notesState.value.isNotEmpty() == true),
            status = BreadcrumbStatus(status),
            errorMessage = errorMessage,
            numberOfDaysFromToday = _appointmentData.value?.scheduleItem?.localStartDateTime?.let {
                it.dayOfYear - LocalDateTime.now().dayOfYear
            },
            numberOfAvailableAddOns = _addOnServices.value?.size
        )
    }
}
