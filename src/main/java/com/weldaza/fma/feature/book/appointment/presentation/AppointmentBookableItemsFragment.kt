/*
 * Shows the bookable appointment times for a chosen date and sends the user on to booking once
 * they pick one. The bookable-times view model loads schedule items per date. The filter view
 * model narrows them by staff, and the calendar view model holds the week strip and the selected
 * date. A date change from the strip or the date picker reaches the selected-date observer in
 * onCreateView, which loads that date or reuses what is already held. Picking a time writes staff
 * and start time into the activity-scoped pending service, then navigates to the add-on or summary
 * screen.
 */
package com.weldaza.fma.feature.book.appointment.presentation

import analytics.logScreenView
import analytics.logStaffSelection
import analytics.Analytics
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.material.rememberScaffoldState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.runtime.LaunchedEffect
import androidx.fragment.app.activityViewModels
import androidx.navigation.fragment.findNavController
import viewstate.ViewState
import com.weldaza.fma.core.compose.DatePickerDialog
import com.weldaza.fma.core.compose.StaffPickerDialog
import com.weldaza.fma.core.compose.StaffPickerModel
import com.weldaza.fma.core.compose.theme.AppTheme
import com.weldaza.fma.core.domain.StaffMember
import com.weldaza.fma.core.flags.DevelopmentFlags
import com.weldaza.fma.feature.book.FilterDatePickerToolbar
import com.weldaza.fma.feature.book.appointment.presentation.viewmodel.AppointmentBookableTimesViewModel
import com.weldaza.fma.feature.book.appointment.presentation.viewmodel.AppointmentFilterViewModel
import com.weldaza.fma.feature.book.appointment.presentation.viewmodel.PendingServiceViewModel
import com.weldaza.fma.feature.book.classes.isListScrolled
import com.weldaza.fma.feature.common.composables.CalendarViewModel
import com.weldaza.fma.feature.common.composables.HorizontaCalendarView
import com.weldaza.fma.feature.common.text.StringUtils
import com.weldaza.fma.feature.location.util.showAppointmentFilterPicker
import com.weldaza.fma.feature.location.util.showAsBottomSheet
import com.weldaza.fma.model.ScheduleItem
import com.weldaza.fma.views.fragments.BaseFragment
import com.weldaza.luckypunch36601.R
import datetime.DateTimeConverter
import util.format.DateFormats
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import logging.AppLogger
import mapping.formatTimes
import mapping.toTimes
import org.koin.androidx.viewmodel.ext.android.stateViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel
import breadcrumbs.BreadcrumbNames

/**
 * Displays the available [ScheduleItem]s for a given date.
 */
open class AppointmentBookableItemsFragment : BaseFragment() {

    /**
     * Uses the fragment arguments as the saved state for this view model, or an empty Bundle when
     * the fragment has no arguments.
     */
    private val bookableTimesViewModel: AppointmentBookableTimesViewModel by stateViewModel(state = {
        arguments ?: Bundle.EMPTY
    })
    /**
     * The filter and calendar view models are scoped to this fragment, so their staff selection
     * and calendar position belong to this screen alone.
     */
    private val filterViewModel: AppointmentFilterViewModel by viewModel()
    private val calendarViewModel: CalendarViewModel by viewModel()
    /**
     * Scoped to the activity, so the staff id and start time stored here are still there for the
     * add-on and summary screens after navigation.
     */
    private val sharedViewModel: PendingServiceViewModel by activityViewModels()

    /**
     * Each id is converted to Long and falls back to 0 when it or its location is null, so the
     * detail screen is still reached with partial data.
     */
    private fun navigateToAppointment(scheduleItem: ScheduleItem) {
        findNavController().navigate(
            AppointmentBookableItemsFragmentDirections.actionToAppointmentDetail(
                scheduleItem.id?.toLong() ?: 0,
                scheduleItem.location?.siteId?.toLong() ?: 0,
                scheduleItem.location?.id?.toLong() ?: 0,
                "schedule",
                scheduleItem,
                false
            )
        )
    }

    /**
     * Needs both a staff id and a time: if either is null, nothing is stored, no navigation
     * happens and a generic error toast is shown instead.
     */
    private fun onTimeSelected(staffId: Long?, dateTime: String?) {
        if (staffId != null && dateTime != null) {
            sharedViewModel.setStaffId(staffId.toInt())
            sharedViewModel.setStartTime(dateTime.format(DateFormats.ISO_DATETIME_FORMAT))

            // On the first run the flow goes through the add-on screen; on later runs it goes
            // straight to the summary.
            val destinationId = if (sharedViewModel.isFirstRun) {
                R.id.action_appointmentBookableItemsFragmentForActivity_to_appointmentAddOnFragment
            } else {
                R.id.action_appointmentBookableItemsFragmentForActivity_to_appointmentSummaryFragment
            }

            findNavController().navigate(destinationId)
            // Logs after navigating, reading the start time back from the pending service, which
            // shows the value that was actually stored.
            AppLogger.tag("APPOINTMENT_ADD_ONS_V2").log("Selected dateTime: ${sharedViewModel.getPendingService()?.startTime}")
        } else {
            Toast.makeText(requireContext(), R.string.generic_error_message, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Re-filters the full per-date schedule items with the new staff selection and turns null
     * lists into empty ones. Because the source is scheduleItems and not filteredItems, each new
     * selection replaces the previous filter rather than stacking on it.
     */
    private fun applyStaffFilter(staffSelected: List<StaffMember>) {
        bookableTimesViewModel.filteredItems = filterViewModel.filterScheduleItemsByStaff(
            staffSelected,
            bookableTimesViewModel.scheduleItems
        ).mapValues { it.value.orEmpty() }
        bookableTimesViewModel.postFilteredItems(bookableTimesViewModel.filteredItems)
        // Records the selection with both the selected and total staff counts, e.g. 2 of 5.
        logStaffSelection(
            Analytics.Origin.appointmentTimes,
            BreadcrumbNames.applied,
            filterViewModel.getSelectedStaff().size,
            filterViewModel.getAllStaff().size
        )
    }

    /**
     * Text for each time is built from the item's bookableTimes, and a tap maps the row index back
     * into that same list. This keeps row order and list order in step.
     */
    private fun showBookableTimesBottomSheet(scheduleItem: ScheduleItem) {
        showAsBottomSheet { dismiss ->
            val listBookableTimesText = scheduleItem.bookableTimes.formatTimes()

            val staff = scheduleItem.staff
            val staffName = staff?.name
            val duration = sharedViewModel.getPendingService()?.duration
            AppointmentTimesBottomSheet(
                listOfTimes = listBookableTimesText,
                onTimeClick = { index ->
                    val chosenTime = scheduleItem.bookableTimes?.get(index)?.let {
                        // A null time here, from a missing list, ends in onTimeSelected's error
                        // toast.
                        DateTimeConverter.toDateTimeString(it.dateTime)
                    }
                    onTimeSelected(scheduleItem.staff?.id, chosenTime)
                    dismiss()
                },
                duration = duration,
                staffName = staffName
            )
        }
    }

    /**
     * The picker callback hands the chosen staff to applyStaffFilter, which reposts the filtered
     * items.
     */
    private fun showStaffFilterBottomSheet() {
        showAppointmentFilterPicker(filterViewModel) { staffSelected ->
            applyStaffFilter(staffSelected)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        logScreenView(
            Analytics.Screens.appointmentBookableTimes,
            Analytics.FlowName.appointmentBooking,
            Analytics.Origin.schedule
        )

        // On Idle the full staff list from the state seeds the filter, and the items are filtered
        // again with the current selection, so a kept selection still applies to new data. On
        // Success or Error the calendar gets the current filtered items; Loading changes nothing.
        bookableTimesViewModel.state.observe(viewLifecycleOwner, {
            when (it) {
                is ViewState.Idle -> {
                    filterViewModel.setAllStaff(it.availableStaff)
                    bookableTimesViewModel.filteredItems = filterViewModel.filterScheduleItemsByStaff(
                        filterViewModel.getSelectedStaff(),
                        bookableTimesViewModel.scheduleItems
                    ).mapValues { it.value.orEmpty() }
                    bookableTimesViewModel.postFilteredItems(bookableTimesViewModel.filteredItems)
                }
                is ViewState.Success,
                is ViewState.Error -> {
                    calendarViewModel.updateItems(bookableTimesViewModel.filteredItems)
                }
                is ViewState.Loading -> Unit
            }
        })

        // Called before the selected-date observer is attached, so that observer reads the
        // calendar in its initialised state.
        calendarViewModel.initCalendar()

        calendarViewModel.getSelectedDate().observe(viewLifecycleOwner) {
            // Works as a per-date cache check: a date with no key in scheduleItems is requested,
            // while a date loaded before only pushes the already filtered items to the calendar
            // without a new request.
            if (!bookableTimesViewModel.scheduleItems.containsKey(it)) {
                bookableTimesViewModel.requestBookableTimes(it)
            } else {
                calendarViewModel.updateItems(bookableTimesViewModel.filteredItems)
            }
        }

        return ComposeView(requireContext()).apply {
            // Disposes the composition when the view tree's lifecycle owner is destroyed, so the
            // UI follows the fragment view's lifecycle rather than the fragment's.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent {
                AppTheme {

                    val scaffoldState = rememberScaffoldState()
                    // Starts as null, meaning no sheet state has been set yet.
                    val sheetState = remember { mutableStateOf<Boolean?>(null) }
                    val showDatePicker = remember { mutableStateOf(false) }
                    val showStaffPicker = remember { mutableStateOf(false) }

                    // Both flags read as false until their LiveData has emitted, so the filter
                    // button and staff names stay hidden at first.
                    val showFilter: Boolean = filterViewModel.filterVisible.observeAsState()
                        .value ?: false

                    val showStaffName: Boolean = filterViewModel.filterActive.observeAsState()
                        .value ?: false

                    AppointmentBookableTimesFragmentView(
                        scaffoldState,
                        sheetState,
                        topBar = {
                            AppointmentTopBar(
                                this@AppointmentBookableItemsFragment,
                                showFilter,
                                this@apply,
                                showDatePicker
                            )
                        },
                        content = { paddingValues ->
                            AppointmentBody(
                                paddingValues,
                                this@apply,
                                showStaffName,
                                showDatePicker,
                                showStaffPicker
                            )
                        }
                    )
                }
            }
        }
    }

    @Composable
    private fun AppointmentTopBar(
        fragment: AppointmentBookableItemsFragment,
        showFilter: Boolean,
        view: ComposeView,
        showDatePicker: MutableState<Boolean>
    ) {
        // Uses the session type's name as the title and falls back to the generic book string when
        // there is none.
        val title = bookableTimesViewModel.sessionType?.name ?: stringResource(R.string.action_book)
        // Reads as 0 until staffCount emits.
        val filterCount = filterViewModel.staffCount.observeAsState().value ?: 0
        FilterDatePickerToolbar(
            title = title,
            showFilter = showFilter,
            filterCount = filterCount,
            onBackClick = { fragment.findNavController().navigateUp() },
            onFilterClick = {
                if (filterViewModel.getAllStaff().isNotEmpty()) {
                    // Logs that the filter was opened, with the counts it had at that moment.
                    logStaffSelection(
                        Analytics.Origin.appointmentTimes,
                        BreadcrumbNames.opened,
                        filterViewModel.getSelectedStaff().size,
                        filterViewModel.getAllStaff().size
                    )
                    // Only opens when staff are known; with an empty staff list a toast explains
                    // the filter cannot be used.
                    showStaffFilterBottomSheet()
                } else {
                    Toast.makeText(view.context, getString(R.string.filter_error_message), Toast.LENGTH_SHORT).show()
                }
            },
            onDatePickerClick = {
                showDatePicker.value = true
                bookableTimesViewModel.trackBookingStatus(BreadcrumbNames.opened)
            }
        )
    }

    @Composable
    private fun AppointmentBody(
        paddingValues: PaddingValues,
        view: ComposeView,
        showStaffName: Boolean,
        showDatePicker: MutableState<Boolean>,
        showStaffPicker: MutableState<Boolean>
    ) {
        val listState = rememberLazyListState()
        // Read from the same state LiveData that onCreateView observes, so the list reflects every
        // state change.
        val viewState = bookableTimesViewModel.state.observeAsState().value as ViewState

        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(MaterialTheme.colors.surface)
        ) {
            // The calendar strip sits above the list in a Column, with the list below it.
            Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
                // Raises the strip by 4dp once the list has scrolled away from the top and keeps
                // it flat otherwise.
                Surface(
                    modifier = Modifier,
                    elevation = if (isListScrolled(listState)) 4.dp else 0.dp
                ) {
                    AppointmentCalendarStrip()
                }

                // The selected date is passed into the list view.
                val dateSelected = calendarViewModel.getSelectedDate().observeAsState().value

                // Item taps fill bookableTimes from the item before any branch reads it. With the
                // add-ons flag on, an item with exactly one time skips the sheet, e.g. one time
                // goes straight to onTimeSelected and three open the sheet; a null list also opens
                // the sheet. With the flag off, the tap goes to the appointment detail screen
                // instead.
                AppointmentBookableItemsView(
                    modifier = Modifier
                        .background(MaterialTheme.colors.surface),
                    status = viewState,
                    selectedDate = dateSelected,
                    listState = listState,
                    locationTimeZoneId = null,
                    showStaffName = showStaffName,
                    onItemClick = { item ->
                        item.bookableTimes = toTimes(item)
                        if (DevelopmentFlags.APPOINTMENT_ADD_ONS_V2.isEnabled) {
                            // Copied to a local val so the null check and size check apply to a
                            // single read of the mutable property.
                            val bookableTimes = item.bookableTimes
                            if (bookableTimes != null && bookableTimes.size == 1) {
                                // A single bookable time is selected directly
                                onTimeSelected(item.staff?.id, item.startDateTimeString)
                            } else {
                                showBookableTimesBottomSheet(item)
                            }
                        } else {
                            navigateToAppointment(item)
                        }
                    },
                    onRefresh = {
                        bookableTimesViewModel.requestBookableTimes(calendarViewModel.getSelectedDate().value)
                    }
                )

                // The dialog stays visible until onDismiss clears the flag that the top bar's date
                // button set.
                if (showDatePicker.value) {
                    // The picked string is parsed with a date-time pattern, its date part is used,
                    // and unparseable input falls back to today. goToDate then moves the calendar,
                    // and the selected-date observer loads or reuses that date's items.
                    DatePickerDialog(
                        initialDate = calendarViewModel.getSelectedDate().value,
                        onDateSelected = { date ->
                            val selectedDate =
                                StringUtils.parseLocalDate(date, DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss"))
                                    ?: LocalDate.now()
                            calendarViewModel.goToDate(selectedDate)
                            bookableTimesViewModel.trackBookingStatus(BreadcrumbNames.applied, selectedDate)
                        },
                        onDismiss = {
                            showDatePicker.value = false
                        }
                    )
                }

                // The flag is cleared only through the dialog's onDismiss.
                if (showStaffPicker.value) {
                    // A new picker model is built on each composition while the dialog is shown
                    // and seeded from the filter view model's current all and selected staff, so
                    // the dialog always opens in line with the active filter.
                    val staffPickerViewModel = StaffPickerModel()
                    staffPickerViewModel.reset()
                    staffPickerViewModel.setAllStaff(filterViewModel.getAllStaff())
                    staffPickerViewModel.setSelectedStaff(filterViewModel.getSelectedStaff())
                    // Confirming goes through applyStaffFilter, the same path as the bottom-sheet
                    // picker.
                    StaffPickerDialog(
                        staffPickerViewModel = staffPickerViewModel,
                        selectedStaff = { selectedStaff ->
                            applyStaffFilter(selectedStaff)
                        },
                        onDismiss = {
                            showStaffPicker.value = false
                        }
                    )
                }
            }
        }
    }


    @Composable
    private fun AppointmentCalendarStrip() {
        // The weeks list can be null before its first emission; the pager then has 0 pages.
        val weekRangeList = calendarViewModel.getWeeks().observeAsState().value
        val weekIndex = calendarViewModel.getWeekIndex()

        // The page count is read through a lambda, so it follows the size of weekRangeList from
        // the latest composition.
        val pagerState = rememberPagerState(0) {
            weekRangeList?.size ?: 0
        }

        // Keep the pager on the week index held by the view model
        if (weekIndex != pagerState.currentPage) {
            // Keyed on weekIndex, so the scroll runs again only when the view model's index
            // changes, not on every recomposition.
            LaunchedEffect(weekIndex) {
                pagerState.scrollToPage(weekIndex)
            }
        }

        // A day tap stores its week index first and then the date. Storing the date fires the
        // selected-date observer in onCreateView, and the tap is also recorded for analytics.
        HorizontaCalendarView(
            weekRangeList,
            pagerState,
            { index, selectedDate ->
                calendarViewModel.setWeekIndex(index)
                calendarViewModel.setSelectedDate(selectedDate)
                calendarViewModel.trackDayClicked(Analytics.Origin.appointmentTimes, selectedDate)
            }
        )
    }
}
