/*
 * Renders the detail screen for an appointment that is either being scheduled or already booked,
 * reading every input from Compose State holders the caller owns. It derives a few flags from the
 * current values: whether the appointment is new, whether it can be cancelled and whether it is
 * confirmed. Those flags decide which rows appear and how the bottom button looks and what it
 * says. A scrollable column takes all spare height, so the optional button stays pinned below it.
 * Every user action is passed back through the lambda parameters, and no state is changed here.
 */
package com.weldaza.fma.feature.book

import app.addons.AddOnViewData
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Divider
import androidx.compose.material.MaterialTheme
import androidx.compose.material.OutlinedButton
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.weldaza.fma.core.compose.ListItemDivider
import com.weldaza.fma.core.compose.theme.AppColors
import com.weldaza.fma.feature.book.appointment.presentation.AppointmentAddOnsView
import com.weldaza.fma.feature.book.presentation.AppointmentState
import com.weldaza.fma.feature.familyaccounts.presentation.FamilyAccountUser
import com.weldaza.fma.model.fullName
import com.weldaza.fma.model.toInitials
import com.weldaza.luckypunch36601.R
import com.galrelor.domain.VisitCancelStatus
import util.format.DateFormats
import java.time.LocalDateTime

/**
 * Default State arguments are built fresh on every call and never remembered, so they only hold
 * their initial values. The default start time is LocalDateTime.now() at each recomposition.
 */
@Composable
fun AppointmentDetailView(
    modifier: Modifier = Modifier,
    appointment: State<AppointmentState?>,
    addOns: State<List<AddOnViewData>>,
    user: State<FamilyAccountUser?> = mutableStateOf(null),
    selectedStartTime: State<LocalDateTime> = mutableStateOf(LocalDateTime.now()),
    notes: State<String> = mutableStateOf(""),
    startTimes: State<List<LocalDateTime>> = mutableStateOf(listOf()),
    duration: State<Int> = mutableStateOf(0),
    timeZoneId: String = "",
    phoneNumber: State<String?> = mutableStateOf(null),
    isRequestOnly: Boolean = false,
    isBookingEnabled: Boolean = false,
    showInstructorName: Boolean = false,
    hasRelatedUsers: Boolean = false,
    isLoading: Boolean = true,
    onStaffClick: () -> Unit = {},
    onUserClick: () -> Unit = {},
    onNotesClick: () -> Unit = {},
    onTimeSelected: (LocalDateTime) -> Unit = {},
    onPrimaryButtonClick: () -> Unit = {},
    onPhoneClick: (String) -> Unit = {},
) {
    // The end time is the start plus the duration in minutes, then formatted. For example, a start
    // of 10:00 with a duration of 45 shows 10:45, and a duration of 0 shows the start time itself.
    val endTime = DateFormats.defaultTimeFormatter().format(selectedStartTime.value.plusMinutes(duration.value.toLong()))
    // Only a Scheduled state counts as new. Any other state, or null, is treated as not new.
    val isNewAppointment = appointment.value is AppointmentState.Scheduled
    // This is null unless the appointment is already booked, so every value derived from it falls
    // back for new or missing appointments.
    val bookedAppointment = appointment.value as? AppointmentState.BookedAppointment
    val cancelStatus = bookedAppointment?.cancelStatus
    // A null cancel status, which is always the case when nothing is booked, means the appointment
    // cannot be cancelled.
    val canCancel =
        cancelStatus != null && cancelStatus != VisitCancelStatus.NON_CANCELLABLE && cancelStatus != VisitCancelStatus.CANCELLED
    // The button needs a loaded appointment. A booked one shows Cancel only when it can be
    // cancelled, and a new one shows Book or Request only when booking is enabled. For example, a
    // Scheduled appointment with booking disabled shows no button.
    val showBottomButton = appointment.value != null && (!isNewAppointment && canCancel || isNewAppointment && isBookingEnabled)
    // This is false whenever nothing is booked or the visit is missing.
    val isConfirmed = bookedAppointment?.visit?.isConfirmed ?: false

    Column(
        modifier = modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // The loading view is drawn above the content rather than replacing it. The rows below
        // still compose from whatever values are present.
        if (isLoading) {
            LoadingView()
        }

        // weight(1f) makes this column take all height the bottom button leaves free.
        // verticalScroll lets long content scroll inside that space.
        Column(
            modifier =
                Modifier
                    .fillMaxWidth()
                    .weight(1f)
                    .background(MaterialTheme.colors.surface)
                    .verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // The title is empty while the appointment or its session type is null.
            AppointmentHeaderView(
                title = appointment.value?.scheduleItem?.sessionType?.name ?: "",
                startTime = selectedStartTime.value,
                duration = duration.value,
                newBooking = isNewAppointment,
                isConfirmed = isConfirmed,
                timeZoneId = timeZoneId,
            )

            // The user row appears only when related users exist. A new appointment gets a row the
            // user can tap to pick someone, while a booked one just shows who it is for.
            if (hasRelatedUsers) {
                Divider(modifier = Modifier.padding(start = 16.dp, top = 16.dp, end = 16.dp, bottom = 8.dp))

                if (isNewAppointment) {
                    BookingDetailUserSelectionView(
                        userName = user.value?.name ?: "",
                        userInitials = user.value?.initials ?: "",
                        userImageUrl = user.value?.imageUrl ?: "",
                        onClick = onUserClick,
                    )
                } else {
                    BookingDetailUserView(
                        name = user.value?.name ?: "",
                        initials = user.value?.initials ?: "",
                        imageUrl = user.value?.imageUrl ?: "",
                    )
                }
            }

            Divider(modifier = Modifier.padding(vertical = 8.dp), color = AppColors.neutral(), thickness = 4.dp)

            // isNullOrEmpty also covers a null appointment, schedule item or staff. In those cases
            // the staff row is hidden even when showInstructorName is true.
            if (showInstructorName && !appointment.value?.scheduleItem?.staff?.fullName().isNullOrEmpty()) {
                BookingDetailStaffView(
                    name = appointment.value?.scheduleItem?.staff?.fullName() ?: "",
                    initials = appointment.value?.scheduleItem?.staff?.toInitials() ?: "",
                    imageUrl = appointment.value?.scheduleItem?.staff?.imageUrl ?: "",
                    onStaffClick = onStaffClick,
                )
            }

            BookingDetailLocationView(
                location = appointment.value?.scheduleItem?.location?.name ?: "",
            )

            Text(
                modifier = Modifier.padding(start = 16.dp, top = 16.dp),
                text = stringResource(R.string.details).uppercase(),
                style = MaterialTheme.typography.body2.copy(color = AppColors.primaryText(), fontWeight = FontWeight.SemiBold),
            )

            val startTimeText = stringResource(R.string.appointment_start_time)
            // The start-time picker is enabled only for a new appointment that offers at least two
            // start times. With a single option there is nothing to choose.
            AppointmentStartTimeView(
                label = startTimeText,
                value = selectedStartTime.value,
                isEnabled = isNewAppointment && startTimes.value.size > 1,
                options = startTimes.value,
                onTimeSelected = onTimeSelected,
            )
            ListItemDivider()
            // The end time is derived from the selected start and the duration, so it is read-only
            // here.
            TextViewButton(
                label = stringResource(R.string.appointment_end_time),
                value = endTime,
                isEnabled = false,
            )
            ListItemDivider()
            // The duration in minutes is put into the visit_duration string resource.
            TextViewButton(
                label = stringResource(R.string.appointment_length),
                value = stringResource(R.string.visit_duration, duration.value),
                isEnabled = false,
            )
            ListItemDivider()
            // Notes appear only when booking, so isEnabled is always true inside this branch.
            if (isNewAppointment) {
                TextViewButton(
                    label = stringResource(R.string.appointment_notes),
                    value = notes.value,
                    isEnabled = isNewAppointment,
                    onValueClick = onNotesClick,
                )
            }
            // The add-ons block is preceded by an 8dp neutral spacer. A phone tap sends the
            // location number, or an empty string when there is none.
            if (addOns.value.isNotEmpty()) {
                Box(modifier = Modifier.fillMaxWidth().background(color = AppColors.neutral()).size(8.dp))
                AppointmentAddOnsView(
                    listOfAddOns = addOns.value,
                    locationPhoneNumber = phoneNumber.value,
                    onPhoneClick = { onPhoneClick(phoneNumber.value.orEmpty()) },
                )
                // This divider spans the full width.
                ListItemDivider(startIndent = 0.dp)
            }
        }
        if (showBottomButton) {
            // Both booking and cancelling go through onPrimaryButtonClick, so the caller tells
            // them apart by the appointment state. A new appointment gets a primary-filled button
            // labelled Request or Book according to isRequestOnly. A booked one gets a
            // surface-coloured Cancel button with a secondary-text border.
            Box(modifier = Modifier.fillMaxWidth().background(MaterialTheme.colors.surface), contentAlignment = Alignment.TopStart) {
                OutlinedButton(
                    modifier = Modifier.fillMaxWidth().padding(16.dp),
                    onClick = onPrimaryButtonClick,
                    shape = RoundedCornerShape(20),
                    border =
                        ButtonDefaults.outlinedBorder.copy(
                            brush = SolidColor(if (isNewAppointment) MaterialTheme.colors.primary else AppColors.secondaryText()),
                        ),
                    colors =
                        ButtonDefaults.outlinedButtonColors(if (isNewAppointment) MaterialTheme.colors.primary else MaterialTheme.colors.surface),
                ) {
                    Text(
                        modifier = Modifier.padding(8.dp),
                        text =
                            if (isNewAppointment) {
                                if (isRequestOnly) stringResource(R.string.appointment_request_appointment) else stringResource(R.string.appointment_book_appointment)
                            } else {
                                stringResource(R.string.appointment_cancel)
                            },
                        style = MaterialTheme.typography.button,
                        color = if (isNewAppointment) MaterialTheme.colors.onPrimary else AppColors.secondaryText(),
                    )
                }
            }
        }
    }
}
