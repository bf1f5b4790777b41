package com.weldaza.fma.feature.book

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.DropdownMenu
import androidx.compose.material.DropdownMenuItem
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.TopAppBar
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.DateRange
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material.icons.filled.Person
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.weldaza.fma.core.compose.Avatar
import com.weldaza.fma.core.compose.AvatarContent
import com.weldaza.fma.core.compose.ListItemDivider
import com.weldaza.fma.core.compose.theme.AppColors
import com.weldaza.luckypunch36601.R
import java.time.LocalDateTime
import util.format.DateFormats
import util.format.formatDateTimeRange

/** A spinner across the top of the screen while something loads. */
@Composable
fun LoadingView(modifier: Modifier = Modifier) {
    Box(modifier = modifier.fillMaxWidth().padding(24.dp), contentAlignment = Alignment.Center) {
        CircularProgressIndicator(color = AppColors.progressIndicator())
    }
}

/** The Book screens' toolbar: back, the title, and a menu button when there is a menu action. */
@Composable
fun BookToolbar(title: String = "", navigateUp: () -> Unit = {}, onMenuClick: (() -> Unit)? = null) {
    TopAppBar(
        title = { Text(title) },
        navigationIcon = { IconButton(onClick = navigateUp) { Icon(Icons.Filled.ArrowBack, null) } },
        actions = {
            if (onMenuClick != null) IconButton(onClick = onMenuClick) { Icon(Icons.Filled.MoreVert, null) }
        },
        backgroundColor = MaterialTheme.colors.surface,
    )
}

/** The bookable times toolbar: back, the service, the staff filter (with how many are chosen) and the date picker. */
@Composable
fun FilterDatePickerToolbar(
    title: String,
    showFilter: Boolean,
    filterCount: Int,
    onBackClick: () -> Unit = {},
    onFilterClick: () -> Unit = {},
    onDatePickerClick: () -> Unit = {},
) {
    TopAppBar(
        title = { Text(title) },
        navigationIcon = { IconButton(onClick = onBackClick) { Icon(Icons.Filled.ArrowBack, null) } },
        actions = {
            if (showFilter) {
                IconButton(onClick = onFilterClick) {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Icon(Icons.Filled.Person, null)
                        if (filterCount > 0) Text(filterCount.toString())
                    }
                }
            }
            IconButton(onClick = onDatePickerClick) { Icon(Icons.Filled.DateRange, null) }
        },
        backgroundColor = MaterialTheme.colors.surface,
    )
}

/** A label with its value on the right; the value answers taps only when enabled. */
@Composable
fun TextViewButton(label: String, value: String, isEnabled: Boolean, onValueClick: () -> Unit = {}) {
    Row(
        modifier = Modifier.fillMaxWidth().clickable(enabled = isEnabled, onClick = onValueClick).padding(16.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
    ) {
        Text(label, style = MaterialTheme.typography.body1.copy(color = AppColors.primaryText()))
        Text(
            value,
            style = MaterialTheme.typography.body1.copy(
                color = if (isEnabled) MaterialTheme.colors.primary else AppColors.secondaryText()
            ),
        )
    }
}

/** The start time, with a menu of the other starts to choose from when enabled. */
@Composable
fun AppointmentStartTimeView(
    label: String,
    value: LocalDateTime,
    isEnabled: Boolean,
    options: List<LocalDateTime>,
    onTimeSelected: (LocalDateTime) -> Unit,
) {
    val expanded = remember { mutableStateOf(false) }
    Box {
        TextViewButton(label, DateFormats.defaultTimeFormatter().format(value), isEnabled) { expanded.value = true }
        DropdownMenu(expanded = expanded.value, onDismissRequest = { expanded.value = false }) {
            options.forEach { option ->
                DropdownMenuItem(onClick = {
                    expanded.value = false
                    onTimeSelected(option)
                }) { Text(DateFormats.defaultTimeFormatter().format(option)) }
            }
        }
    }
}

/** The appointment's name, day and time range, and whether it is booked (confirmed) or about to be. */
@Composable
fun AppointmentHeaderView(
    title: String,
    startTime: LocalDateTime,
    duration: Int,
    newBooking: Boolean,
    isConfirmed: Boolean,
    timeZoneId: String,
) {
    Column(modifier = Modifier.fillMaxWidth().padding(16.dp)) {
        Text(title, style = MaterialTheme.typography.h5.copy(color = AppColors.primaryText(), fontWeight = FontWeight.SemiBold))
        Text(
            DateFormats.defaultFormatter().format(startTime) + ", " +
                formatDateTimeRange(startTime, startTime.plusMinutes(duration.toLong()), timeZoneId).orEmpty(),
            style = MaterialTheme.typography.body1.copy(color = AppColors.secondaryText()),
        )
        if (!newBooking && isConfirmed) {
            Text(stringResource(R.string.appointment_confirmed), style = MaterialTheme.typography.body2.copy(color = MaterialTheme.colors.primary))
        }
    }
}

/** Who the appointment is for, shown read-only. */
@Composable
fun BookingDetailUserView(name: String, initials: String, imageUrl: String) {
    PersonRow(name, initials, imageUrl, enabled = false) {}
}

/** Who gives the appointment; a tap opens their bio. */
@Composable
fun BookingDetailStaffView(name: String, initials: String, imageUrl: String, onStaffClick: () -> Unit) {
    PersonRow(name, initials, imageUrl, enabled = true, onClick = onStaffClick)
    ListItemDivider()
}

/** Where the appointment is. */
@Composable
fun BookingDetailLocationView(location: String) {
    Text(
        modifier = Modifier.fillMaxWidth().padding(16.dp),
        text = location,
        style = MaterialTheme.typography.body1.copy(color = AppColors.primaryText()),
    )
    ListItemDivider()
}

@Composable
private fun PersonRow(name: String, initials: String, imageUrl: String, enabled: Boolean, onClick: () -> Unit) {
    Row(
        modifier = Modifier.fillMaxWidth().clickable(enabled = enabled, onClick = onClick).padding(16.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Avatar(AvatarContent.User(text = initials, avatarImageUrl = imageUrl.ifEmpty { null }))
        Text(
            modifier = Modifier.padding(start = 8.dp),
            text = name,
            style = MaterialTheme.typography.body1.copy(color = AppColors.primaryText()),
        )
    }
}
