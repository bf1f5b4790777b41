package com.weldaza.fma.feature.book

import androidx.compose.material.AlertDialog
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.res.stringResource
import com.weldaza.luckypunch36601.R

/** The booking (its destination) that the success dialog is showing, and whether the calendar may be written; none while hidden. */
class BookingSuccessDialogState<T : Any> {
    val destination = mutableStateOf<T?>(null)
    var hasCalendarPermission = false
        private set

    fun show(destination: T, hasCalendarPermission: Boolean) {
        this.hasCalendarPermission = hasCalendarPermission
        this.destination.value = destination
    }

    fun dismiss() {
        destination.value = null
    }
}

/**
 * Tells the user the booking is made and offers to add it to the calendar: with permission it is
 * added ([onAddToCalendar]), else permission is asked for first.
 */
@Composable
fun <T : Any> BookingSuccessDialog(
    destinationState: BookingSuccessDialogState<T>,
    onRequestCalendarPermissionClick: () -> Unit,
    onAddToCalendar: (T) -> Unit,
) {
    val destination = destinationState.destination.value ?: return
    AlertDialog(
        onDismissRequest = destinationState::dismiss,
        title = { Text(stringResource(R.string.dialog_success_title)) },
        confirmButton = {
            TextButton(onClick = {
                destinationState.dismiss()
                if (destinationState.hasCalendarPermission) onAddToCalendar(destination) else onRequestCalendarPermissionClick()
            }) { Text(stringResource(R.string.add_to_calendar)) }
        },
        dismissButton = { TextButton(onClick = destinationState::dismiss) { Text(stringResource(R.string.not_now)) } },
    )
}
