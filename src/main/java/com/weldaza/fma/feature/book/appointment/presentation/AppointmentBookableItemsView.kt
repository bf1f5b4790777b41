/*
 * Renders the appointment booking screens in Compose: a list of bookable schedule items driven by
 * a ViewState, and a bottom sheet grid of start times. AppointmentBookableItemsView branches on
 * the state: loading and idle show LoadingView, errors map a message code to a title and an
 * optional refresh button, and success lists items under date headers. Without a selected date
 * every date gets a sticky header; with one, only that date is shown under a plain header. Taps go
 * back through onItemClick, while the bottom sheet reports only the tapped position in
 * listOfTimes, so callers must map that index back to their own data.
 */
package com.weldaza.fma.feature.book.appointment.presentation

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.weldaza.fma.core.compose.buttons.OutlinedButton
import com.weldaza.fma.core.compose.theme.textSecondary
import com.weldaza.fma.feature.book.LoadingView
import com.weldaza.fma.feature.common.composables.BottomSheetHandle
import com.weldaza.fma.feature.common.composables.EmptyErrorAction
import com.weldaza.fma.feature.common.composables.EmptyErrorConfig
import com.weldaza.fma.feature.common.composables.EmptyErrorView
import com.weldaza.fma.feature.common.composables.EmptyListItemView
import com.weldaza.fma.feature.common.composables.ListHeaderView
import com.weldaza.fma.model.ScheduleItem
import com.weldaza.luckypunch36601.R

import util.format.dayShortMonthDateFormatter
import util.format.formatDateTimeRange
import logging.AppLogger
import viewstate.ViewState

import java.time.LocalDate

/**
 * The opt-in is needed for stickyHeader below. The caller owns listState, so scroll position
 * survives recomposition, and locationTimeZoneId is passed straight to formatDateTimeRange for
 * every row.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun AppointmentBookableItemsView(
    modifier: Modifier = Modifier,
    status: ViewState,
    selectedDate: LocalDate? = null,
    listState: LazyListState,
    locationTimeZoneId: String?,
    showStaffName: Boolean,
    onItemClick: (item: ScheduleItem) -> Unit,
    onRefresh: () -> Unit
) {
    // Idle is treated like Loading, so the loading view shows until the first Success or Error
    // arrives.
    when (status) {
        is ViewState.Loading, is ViewState.Idle -> {
            LoadingView()
        }
        is ViewState.Error -> {
            // This log call sits in the composition body, so it runs again on every recomposition
            // while the state stays Error.
            AppLogger.log(status.message.toString())
            // Every branch of the when below assigns all four values, so they are definitely set
            // before EmptyErrorView reads them.
            var errorTitle: String
            var buttonAction: EmptyErrorAction
            var buttonText: String?
            var buttonClick: (() -> Unit)?
            when (status.message) {
                "HOLIDAY" -> {
                    // Holiday and members-only errors get the Loading action with no button text
                    // or click handler, so no refresh is offered for them.
                    errorTitle = stringResource(id = R.string.service_unavailable_on_holiday)
                    buttonAction = EmptyErrorAction.Loading
                    buttonText = null
                    buttonClick = null
                }

                "ONLY_FOR_MEMBERS" -> {
                    errorTitle = stringResource(id = R.string.service_only_available_for_members)
                    buttonAction = EmptyErrorAction.Loading
                    buttonText = null
                    buttonClick = null
                }

                else -> {
                    // Any other message, including null, gets the generic title plus a Refresh
                    // button wired to onRefresh.
                    errorTitle = stringResource(id = R.string.generic_error_message_header)
                    buttonAction = EmptyErrorAction.Refresh
                    buttonText = stringResource(id = R.string.refresh)
                    buttonClick = onRefresh
                }
            }
            EmptyErrorView(
                EmptyErrorConfig(
                    errorTitle = errorTitle,
                    buttonAction = buttonAction,
                    buttonText = buttonText,
                    onButtonClick = buttonClick
                ),
                modifier = Modifier.fillMaxSize()
            )
        }
        is ViewState.Success -> {
            // Hide sticky header on top if date is present, it means the view is being
            // displayed within the context of a specific date
            val isStickyHeader = selectedDate == null
            // scheduleItems is indexed by LocalDate, so each key is a day and each value is that
            // day's list of bookable items.
            val scheduleItems = status.scheduleItems
            // With a selected date the result always has exactly one entry. If that date has no
            // key, its value is null, and the let below skips it, leaving an empty LazyColumn
            // rather than the empty-state view.
            val scheduleItemsToBind = if (selectedDate != null) {
                // In case of a selected date, only display the section(s) of that date i.e strip
                // out the rest of the items
                mapOf(selectedDate to scheduleItems[selectedDate])
            } else {
                // Without a selected date every date section is bound.
                scheduleItems.toMap()
            }
            // Because the selected-date map always has one entry, only the unselected case can
            // reach the empty-state branch.
            if (scheduleItemsToBind.isNotEmpty()) {
                LazyColumn(state = listState) {
                    scheduleItemsToBind.forEach { (headerDate, bookableItems) ->
                        bookableItems?.let {
                            // Show sticky header if isStickyHeader is true
                            if (isStickyHeader) {
                                // The sticky header is titled from the section's own key, so each
                                // date in the full list pins its own label while scrolling.
                                stickyHeader {
                                    ListHeaderView(
                                        modifier = Modifier.background(MaterialTheme.colors.surface),
                                        title = dayShortMonthDateFormatter.format(headerDate)
                                    )
                                }
                            }
                            // A date with an empty list still gets a row (below) showing the empty
                            // message, rather than disappearing.
                            if (bookableItems.isNotEmpty()) {
                                items(bookableItems.size) { index ->
                                    val isLast = (bookableItems.size - 1 == index)
                                    // Show normal header when isStickyHeader is false
                                    if (!isStickyHeader && index == 0) {
                                        // In selected-date mode the plain header is drawn inside
                                        // the first item's slot. Only one date is bound here and
                                        // selectedDate is non-null, so the title matches
                                        // headerDate and never reads "null".
                                        ListHeaderView(
                                            title = selectedDate?.format(dayShortMonthDateFormatter).toString()
                                        )
                                    }
                                    // For example, with 3 items, rows 0 and 1 draw dividers, and
                                    // row 2 draws none and is followed by an 8dp spacer. The staff
                                    // name is shown only when showStaffName is true and the item
                                    // has staff.
                                    AppointmentBookableItemView(
                                        primaryDetailText = formatDateTimeRange(
                                            bookableItems[index].localStartDateTime,
                                            bookableItems[index].localEndDateTime,
                                            locationTimeZoneId
                                        ).toString(),
                                        secondaryDetailText = if (showStaffName) {
                                            bookableItems[index].staff?.name
                                        } else null,
                                        showDivider = !isLast,
                                        onClick = { onItemClick(bookableItems[index]) }
                                    )
                                    if (isLast) {
                                        Spacer(Modifier.height(8.dp))
                                    }
                                }
                            } else {
                                // This single item stands in for the whole section: an optional
                                // plain header, the empty message, and the same 8dp bottom gap as
                                // a filled section.
                                item {
                                    if (!isStickyHeader) {
                                        ListHeaderView(
                                            title = selectedDate?.format(dayShortMonthDateFormatter).toString()
                                        )
                                    }
                                    EmptyListItemView(
                                        stringResource(id = R.string.bookable_times_empty_message_header),
                                        modifier = Modifier.padding(horizontal = 16.dp)
                                    )
                                    Spacer(Modifier.height(8.dp))
                                }
                            }
                        }
                    }
                }
            } else {
                // This is reached only when no date is selected and the map has no entries. Like
                // the error log, it repeats on each recomposition.
                AppLogger.log("No results found")
                EmptyErrorView(
                    EmptyErrorConfig(
                        errorTitle = stringResource(
                            id = R.string.bookable_times_empty_message_header
                        ),
                        buttonAction = EmptyErrorAction.Loading
                    ),
                    modifier = Modifier.fillMaxSize()
                )
            }
        }
    }
}

/**
 * Shows the start-time bottom sheet: a title, an optional duration/staff line, and a three-column
 * grid of time buttons.
 */
@Composable
fun AppointmentTimesBottomSheet(
    listOfTimes: List<String>,
    onTimeClick: (idx: Int) -> Unit,
    modifier: Modifier = Modifier,
    duration: Int? = null,
    staffName: String? = null
) {
    Box(
        modifier = modifier.background(MaterialTheme.colors.surface),
        contentAlignment = Alignment.TopStart
    ) {
        // The handle is aligned top-center inside the Box, while the Column content starts
        // top-left under its own 24dp vertical padding.
        BottomSheetHandle(modifier = Modifier.align(Alignment.TopCenter))

        Column(
            modifier = Modifier.padding(horizontal = 16.dp, vertical = 24.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Spacer(Modifier.size(8.dp))
            Text(
                text = stringResource(id = R.string.select_a_start_time),
                style = MaterialTheme.typography.h6.copy(
                    color = MaterialTheme.colors.onSurface,
                    fontWeight = FontWeight(590)
                )
            )
            Spacer(Modifier.padding(4.dp))
            // duration serves as both the plural selector and the format argument. For example, 30
            // picks the plural form for 30 and inserts 30 into it. A null duration leaves
            // durationString null.
            val durationString = duration?.let {
                pluralStringResource(
                    id = R.plurals.duration_abbrev,
                    count = duration, duration
                )
            }
            // Both values present gives the combined text. Staff alone gives the staff text.
            // Otherwise the result is durationString, which is the duration alone or null when
            // neither is given. An empty staffName counts as absent.
            val secondaryText = when {
                !durationString.isNullOrEmpty() && !staffName.isNullOrEmpty() -> {
                    stringResource(
                        id = R.string.visit_with_duration_staff,
                        durationString,
                        staffName
                    )
                }
                !staffName.isNullOrEmpty() -> {
                    stringResource(
                        id = R.string.visit_with_staff,
                        staffName
                    )
                }
                else -> {
                    durationString
                }
            }
            // When neither duration nor staff name is available, the secondary line is omitted
            // entirely.
            if (secondaryText != null) {
                Text(
                    text = secondaryText,
                    style = MaterialTheme.typography.body1.copy(color = textSecondary())
                )
            }
            Spacer(Modifier.padding(8.dp))
            // Fixed at three columns, so 7 times lay out as rows of 3, 3 and 1. Only horizontal
            // spacing is set between buttons.
            LazyVerticalGrid(
                columns = GridCells.Fixed(3),
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(10.dp)
            ) {
                // The callback receives the position in listOfTimes, not the time string itself.
                items(listOfTimes.size) { timeIndex ->
                    TimeView(listOfTimes[timeIndex], onTimeClick = {
                        onTimeClick(timeIndex)
                    })
                }
            }
        }
    }
}

@Composable
private fun TimeView(time: String, onTimeClick: () -> Unit, modifier: Modifier = Modifier) {
    // The time string is displayed exactly as given, inside the shared outlined button with
    // tighter custom padding.
    OutlinedButton(
        onClick = onTimeClick,
        modifier = modifier,
        paddingValues = PaddingValues(horizontal = 12.dp, vertical = 6.dp)
    ) {
        Text(time)
    }
}
