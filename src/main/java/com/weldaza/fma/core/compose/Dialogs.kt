package com.weldaza.fma.core.compose

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.AlertDialog
import androidx.compose.material.Checkbox
import androidx.compose.material.OutlinedTextField
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.material.TopAppBar
import androidx.compose.material.IconButton
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.DatePicker
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.rememberDatePickerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.weldaza.fma.core.domain.StaffMember
import com.weldaza.luckypunch36601.R
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter

/** What went wrong: no connection, a message to show, or nothing more to say. */
sealed class ErrorType {
    object Network : ErrorType()
    class Message(val message: String) : ErrorType()
    object Generic : ErrorType()
}

/** The error a screen shows in a dialog; none while it is not showing. */
class ErrorDialogState {
    val error = mutableStateOf<ErrorType?>(null)

    fun show(type: ErrorType) {
        error.value = type
    }

    fun dismiss() {
        error.value = null
    }
}

@Composable
fun ErrorDialog(state: ErrorDialogState) {
    val error = state.error.value ?: return
    AlertDialog(
        onDismissRequest = state::dismiss,
        text = {
            Text(
                when (error) {
                    is ErrorType.Message -> error.message
                    ErrorType.Network -> stringResource(R.string.generic_error_with_refresh_message)
                    ErrorType.Generic -> stringResource(R.string.generic_error_message)
                }
            )
        },
        confirmButton = { TextButton(onClick = state::dismiss) { Text(stringResource(android.R.string.ok)) } },
    )
}

/** A dialog with one text field, reporting each change; closing it keeps what was typed. */
@Composable
fun TextFieldDialog(title: String, placeholder: String, value: String, onDismiss: () -> Unit, onValueChange: (String) -> Unit) {
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text(title) },
        text = {
            OutlinedTextField(value = value, onValueChange = onValueChange, placeholder = { Text(placeholder) })
        },
        confirmButton = { TextButton(onClick = onDismiss) { Text(stringResource(android.R.string.ok)) } },
    )
}

/** Picks a day; the choice is reported as "yyyy-MM-dd'T'HH:mm:ss" at the start of the day. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun DatePickerDialog(initialDate: LocalDate?, onDateSelected: (String) -> Unit, onDismiss: () -> Unit) {
    val state = rememberDatePickerState(
        initialSelectedDateMillis = (initialDate ?: LocalDate.now()).atStartOfDay().toInstant(ZoneOffset.UTC).toEpochMilli()
    )
    androidx.compose.material3.DatePickerDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            androidx.compose.material3.TextButton(onClick = {
                state.selectedDateMillis?.let { millis ->
                    val day = Instant.ofEpochMilli(millis).atZone(ZoneOffset.UTC).toLocalDate()
                    onDateSelected(day.atStartOfDay().format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss")))
                }
                onDismiss()
            }) { androidx.compose.material3.Text(stringResource(android.R.string.ok)) }
        },
    ) { DatePicker(state = state) }
}

/** The staff a picker offers and those chosen in it. */
class StaffPickerModel {
    val allStaff = mutableStateListOf<StaffMember>()
    val selectedStaff = mutableStateListOf<StaffMember>()

    fun reset() {
        allStaff.clear()
        selectedStaff.clear()
    }

    fun setAllStaff(staff: List<StaffMember>) {
        allStaff.addAll(staff)
    }

    fun setSelectedStaff(staff: List<StaffMember>) {
        selectedStaff.addAll(staff)
    }
}

/** Picks staff members to filter by; confirming reports the chosen ones. */
@Composable
fun StaffPickerDialog(staffPickerViewModel: StaffPickerModel, selectedStaff: (List<StaffMember>) -> Unit, onDismiss: () -> Unit) {
    AlertDialog(
        onDismissRequest = onDismiss,
        text = {
            LazyColumn {
                items(staffPickerViewModel.allStaff) { member ->
                    val chosen = member in staffPickerViewModel.selectedStaff
                    Row(
                        modifier = Modifier.fillMaxWidth().clickable {
                            if (chosen) staffPickerViewModel.selectedStaff.remove(member) else staffPickerViewModel.selectedStaff.add(member)
                        },
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        Checkbox(checked = chosen, onCheckedChange = null)
                        Text(member.name, modifier = Modifier.padding(start = 8.dp))
                    }
                }
            }
        },
        confirmButton = {
            TextButton(onClick = {
                selectedStaff(staffPickerViewModel.selectedStaff.toList())
                onDismiss()
            }) { Text(stringResource(android.R.string.ok)) }
        },
    )
}

/** A screen's top bar: back and the title. */
@Composable
fun AppTopAppBar(title: String, onBackClick: () -> Unit) {
    TopAppBar(
        title = { Text(title) },
        navigationIcon = { IconButton(onClick = onBackClick) { Icon(Icons.Filled.ArrowBack, null) } },
        backgroundColor = MaterialTheme.colors.surface,
    )
}
