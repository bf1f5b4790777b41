package com.weldaza.fma.feature.book.appointment.presentation

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Scaffold
import androidx.compose.material.ScaffoldState
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.weldaza.fma.core.compose.ListItemDivider
import com.weldaza.fma.core.compose.theme.AppColors
import java.text.NumberFormat

/** The bookable times screen: its toolbar over its content. */
@Composable
fun AppointmentBookableTimesFragmentView(
    scaffoldState: ScaffoldState,
    sheetState: MutableState<Boolean?>,
    topBar: @Composable () -> Unit,
    content: @Composable (PaddingValues) -> Unit,
) {
    Scaffold(scaffoldState = scaffoldState, topBar = topBar, content = content)
}

/** One bookable stretch of time: its times and, when shown, the staff member; a tap books it. */
@Composable
fun AppointmentBookableItemView(
    primaryDetailText: String,
    secondaryDetailText: String?,
    showDivider: Boolean,
    onClick: () -> Unit,
) {
    Column(modifier = Modifier.fillMaxWidth().clickable(onClick = onClick)) {
        Column(modifier = Modifier.padding(16.dp)) {
            Text(primaryDetailText, style = MaterialTheme.typography.body1.copy(color = AppColors.primaryText()))
            if (!secondaryDetailText.isNullOrEmpty()) {
                Text(secondaryDetailText, style = MaterialTheme.typography.body2.copy(color = AppColors.secondaryText()))
            }
        }
        if (showDivider) ListItemDivider()
    }
}

/** A line of the cart: the item, what it is, and its price; a tap changes its pricing option. */
@Composable
fun appointmentServiceDetailOptionItem(
    title: String,
    description: String? = null,
    price: String,
    selected: Boolean = true,
    onClick: () -> Unit = {},
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = onClick)
            .background(if (selected) MaterialTheme.colors.surface else AppColors.neutral())
            .padding(horizontal = 16.dp, vertical = 12.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
    ) {
        Column(modifier = Modifier.weight(1f)) {
            Text(title, style = MaterialTheme.typography.body1.copy(color = AppColors.onSurface, fontWeight = FontWeight.SemiBold))
            if (!description.isNullOrEmpty()) {
                Text(description, style = MaterialTheme.typography.body2.copy(color = AppColors.onSurfaceSecondary))
            }
        }
        Text(price, style = MaterialTheme.typography.body1.copy(color = AppColors.onSurface))
    }
}

/** A price in the device's currency format; empty when there is none. */
internal fun Double?.toPrice(): String = this?.let { NumberFormat.getCurrencyInstance().format(it) }.orEmpty()
