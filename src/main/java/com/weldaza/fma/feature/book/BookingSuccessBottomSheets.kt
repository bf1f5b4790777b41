package com.weldaza.fma.feature.book

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.weldaza.fma.core.compose.buttons.BrandButton
import com.weldaza.fma.feature.common.composables.BottomSheetHandle
import com.weldaza.luckypunch36601.R

/** A booked class the user may share (invite a friend) or add to the calendar. */
@Composable
fun BookingSuccessBottomSheet(
    state: BookingSuccessBottomSheetState,
    onShareClick: () -> Unit,
    onAddToCalendarClick: () -> Unit,
    onDismiss: () -> Unit,
) = BookingSheet(state, onAddToCalendarClick, onDismiss) {
    BrandButton(onClick = onShareClick, modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp)) {
        Text(stringResource(R.string.booking_success_share))
    }
}

/** A booked class or appointment, with add to calendar unless the state hides it. */
@Composable
fun BookingConfirmedBottomSheet(
    state: BookingSuccessBottomSheetState,
    onAddToCalendarClick: () -> Unit,
    onDismiss: () -> Unit,
) = BookingSheet(state, onAddToCalendarClick, onDismiss) {}

@Composable
private fun BookingSheet(
    state: BookingSuccessBottomSheetState,
    onAddToCalendarClick: () -> Unit,
    onDismiss: () -> Unit,
    primaryAction: @Composable () -> Unit,
) {
    val message = when (val destination = state.type) {
        is BookingDestination.ClassDestination -> stringResource(R.string.class_booking_confirmed, destination.classObj.name)
        is BookingDestination.AppointmentDestination -> destination.appointment.sessionType?.name
            ?.let { stringResource(R.string.class_booking_confirmed, it) }
            ?: stringResource(R.string.booking_appointment_confirmed)
        else -> stringResource(R.string.booking_appointment_confirmed)
    }
    Column(Modifier.fillMaxWidth().padding(bottom = 16.dp)) {
        BottomSheetHandle(Modifier.align(Alignment.CenterHorizontally))
        Text(message, Modifier.padding(16.dp), style = MaterialTheme.typography.h6)
        primaryAction()
        if (!state.hideAddToCalendar) {
            TextButton(onClick = onAddToCalendarClick, modifier = Modifier.fillMaxWidth()) {
                Text(stringResource(R.string.add_to_calendar))
            }
        }
        TextButton(onClick = onDismiss, modifier = Modifier.fillMaxWidth()) { Text(stringResource(R.string.dismiss)) }
    }
}
