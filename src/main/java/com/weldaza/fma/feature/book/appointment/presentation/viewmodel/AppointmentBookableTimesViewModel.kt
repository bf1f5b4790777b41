/*
 * Loads the bookable appointment times and staff for a week around a chosen date and exposes the
 * outcome through a LiveData of ViewState. requestBookableTimes posts Loading and works out the
 * date range. It passes that range to scheduleItems under its lock, then fetches staff and times
 * in parallel on defaultDispatcher. It stores the times per day in scheduleItems and finally posts
 * Idle with the visible staff. Filtered maps are posted separately through postFilteredItems, and
 * the staff list is cached in staffListState across calls.
 */
package com.weldaza.fma.feature.book.appointment.presentation.viewmodel

import analytics.logDaySelection
import androidx.compose.ui.text.intl.Locale
import androidx.compose.ui.text.toLowerCase
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import analytics.Analytics
import app.appointment.BookableTimesResult
import app.appointment.StaffResult
import request.BookingRequest
import com.weldaza.fma.feature.book.appointment.domain.interactor.GetBookableTimes
import com.weldaza.fma.feature.book.classes.addAllInRangeForRemove
import com.weldaza.fma.feature.location.domain.interactor.GetSiteSettings
import com.weldaza.fma.feature.staff.domain.interactor.GetStaffForAppointmentType
import com.weldaza.fma.model.ScheduleItem
import com.weldaza.fma.model.SessionType
import com.weldaza.fma.util.firstDayOfWeek
import com.weldaza.fma.util.lastDayOfWeek
import com.weldaza.fma.util.toMidnight
import com.weldaza.fma.util.toStart
import format.isoDateTimeFormatter
import java.time.LocalDate
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import mapping.buildScheduleItems
import mapping.getStaffList
import viewstate.ViewState
import app.staff.state.StaffListState

class AppointmentBookableTimesViewModel(
    savedStateHandle: SavedStateHandle,
    private val getStaffForAppointmentType: GetStaffForAppointmentType,
    private val getBookableTimes: GetBookableTimes,
    private val getSiteSettings: GetSiteSettings,
    private val defaultDispatcher: CoroutineDispatcher = Dispatchers.IO
) : ViewModel() {

    /**
     * Read once from the saved-state key "sessionType"; while it is null or has id 0, every
     * request ends in an Error state.
     */
    val sessionType: SessionType? = savedStateHandle["sessionType"]

    private val _state = MutableLiveData<ViewState>(ViewState.Loading)
    val state: LiveData<ViewState> = _state

    /**
     * Day-keyed cache of schedule items; it is written from the background coroutine, so each
     * access here is wrapped in synchronized(scheduleItems).
     */
    val scheduleItems = mutableMapOf<LocalDate, List<ScheduleItem>>()
    var filteredItems: Map<LocalDate, List<ScheduleItem>> = mutableMapOf()

    // Staff are only requested again while no staff list has been loaded.
    private var staffListState: StaffResult = StaffResult.Empty

    /**
     * Every entry of newList is written into toMap, and an existing day is replaced rather than
     * kept, so the newest fetch wins for each date.
     */
    private fun addAllNotExist(toMap: MutableMap<LocalDate, List<ScheduleItem>>, newList: Map<LocalDate, List<ScheduleItem>>) {
        newList.forEach { (key, value) ->
            if (toMap.containsKey(key)) {
                toMap.replace(key, value)
            } else {
                toMap[key] = value
            }
        }
    }

    /**
     * Posts the given map as Success; the parameter shadows the filteredItems property, which this
     * method leaves unchanged.
     */
    fun postFilteredItems(filteredItems: Map<LocalDate, List<ScheduleItem>>) {
        _state.postValue(ViewState.Success(filteredItems))
    }

    /**
     * Requests bookable times and staff for the week of the selected date and updates state.
     */
    fun requestBookableTimes(selectedDate: LocalDate?) {
        _state.postValue(ViewState.Loading)
        var requestStaff = false
        val sessionType = this.sessionType

        // Staff are fetched when the state is Empty or Idle, which is set after a failed staff
        // call, so a failure is retried on the next request.
        when (staffListState) {
            is StaffResult.Loaded -> requestStaff = false
            else -> requestStaff = true
        }

        // With a null date, isToday is false and the range starts today rather than at the week's
        // first day.
        val isToday = selectedDate?.isEqual(LocalDate.now()) ?: false
        val startDate = if (isToday) {
            selectedDate ?: LocalDate.now()
        } else {
            selectedDate?.firstDayOfWeek() ?: LocalDate.now()
        }
        // For today the range reaches past the current week: lastDayOfWeek, plus one day into the
        // next week, then that week's lastDayOfWeek, so it ends on the last day of the following
        // week.
        val endDate = if (isToday) {
            startDate.lastDayOfWeek().plusDays(1).lastDayOfWeek()
        } else {
            startDate.lastDayOfWeek()
        }

        synchronized(scheduleItems) {
            scheduleItems.addAllInRangeForRemove(startDate, endDate)
        }

        viewModelScope.launch(defaultDispatcher) {
            // Checked inside the coroutine, so Loading has already been posted and the range
            // already passed to the cache before the error is reported.
            if (sessionType == null || sessionType.id == 0) {
                _state.postValue(ViewState.Error("Session type not available"))
                return@launch
            }

            // Both calls start with async so they run concurrently; a skipped staff call yields
            // null, which matches no branch below and keeps the cached staff.
            val getStaffCall = async {
                if (requestStaff) {
                    getStaffForAppointmentType.invoke(sessionType.id)
                } else {
                    null
                }
            }

            val getBookableTimesCall = async {
                getBookableTimes.invoke(
                    BookingRequest(
                        sessionType,
                        startDate.toStart()
                            .format(isoDateTimeFormatter),
                        endDate.toMidnight()
                            .format(isoDateTimeFormatter)
                    )
                )
            }

            val staffApi = getStaffCall.await()
            val result = getBookableTimesCall.await()

            when (staffApi) {
                is StaffListState.LoadedState -> {
                    staffListState = StaffResult.Loaded(staffApi.staffList)
                }
                is StaffListState.ErrorState -> {
                    // Idle makes the check below report an error and makes the next request fetch
                    // staff again.
                    staffListState = StaffResult.Idle
                }
                else -> {}
            }

            // Without a loaded staff list a generic Error is posted and the bookable-times result
            // is not used.
            val staffList = when (val staffListStateLocal = staffListState) {
                StaffResult.Empty, StaffResult.Idle -> {
                    _state.postValue(ViewState.Error())
                    return@launch
                }
                is StaffResult.Loaded -> staffListStateLocal.staffList
            }

            when (result) {
                is BookableTimesResult.Success -> {
                    // Staff from the response are matched against the loaded list, hidden ones are
                    // dropped and the rest are sorted by lower-cased name in the current locale.
                    var staffAvailable = result.response.getStaffList(staffList)
                        .filter { !it.isHidden() }
                        .sortedBy { it.name.toLowerCase(Locale.current) }

                    val response = getSiteSettings.invoke()

                    // The site setting isApptStartByBookTime is passed into item building, and the
                    // items are then ordered by local start time.
                    val bookableTimesList = result.response.buildScheduleItems(
                        sessionType,
                        staffList,
                        response.isApptStartByBookTime
                    ).sortedBy { it.localStartDateTime }

                    // Items without a start time are grouped under today's date.
                    val localMap = bookableTimesList.groupBy { scheduleItem ->
                        scheduleItem.localStartDateTime?.toLocalDate() ?: LocalDate.now()
                    }

                    synchronized(scheduleItems) {
                        addAllNotExist(scheduleItems, localMap)
                    }
                    // Idle carries only the staff; the times are read from scheduleItems.
                    _state.postValue(ViewState.Idle(staffAvailable))
                }
                is BookableTimesResult.ReasonError -> {
                    // The reason enum's name becomes the error message.
                    _state.postValue(ViewState.Error(result.reason.name))
                }
                is BookableTimesResult.Error -> {
                    _state.postValue(ViewState.Error(result.message))
                }
            }
        }
    }

    /**
     * Tracks booking status analytics for the appointment bookable times screen.
     *
     * @param status The booking status to log.
     * @param dateSelected Optional date that was selected.
     */
    fun trackBookingStatus(status: String, dateSelected: LocalDate? = null) {
        // Offset is the difference in day of year, for example day 40 selected on day 35 gives 5.
        // With no date, both offset and day are null.
        val offset =
            dateSelected?.dayOfYear?.minus((LocalDate.now().dayOfYear))
        val day =
            dateSelected?.dayOfWeek?.name?.toLowerCase(Locale.current)
        logDaySelection(
            Analytics.Origin.appointmentTimes,
            Analytics.Screens.menu.screen,
            status,
            offset,
            day,
        )
    }
}
