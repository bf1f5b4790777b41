package com.weldaza.fma.feature.location

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.Checkbox
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.weldaza.fma.core.compose.buttons.BrandButton
import com.weldaza.fma.core.compose.theme.AppColors
import com.weldaza.fma.core.domain.CatalogItem2
import com.weldaza.fma.feature.common.composables.BottomSheetHandle
import com.weldaza.fma.feature.common.composables.ListHeaderView
import com.weldaza.fma.feature.location.presentation.viewmodel.LocationQuickPickerState
import com.weldaza.fma.feature.location.presentation.viewmodel.MultiLocationSelectorState
import com.weldaza.luckypunch36601.R
import locations.LocationItem

/** The quick picker in sections: the current location, favourites and the nearest ten. */
@Composable
fun LocationQuickPickerMultiModeView(
    onDismiss: () -> Unit,
    state: LocationQuickPickerState,
    onSearchClick: () -> Unit,
    onFavoriteClick: (LocationItem) -> Unit,
    onLocationClick: (LocationItem) -> Unit,
) {
    PickerColumn(stringResource(R.string.select_location_title), onSearchClick, onDismiss) {
        if (state.isLoading && state.sections.isEmpty()) Loading()
        LazyColumn {
            state.sections.forEach { group ->
                item { ListHeaderView(title = stringResource(group.category.titleRes)) }
                items(group.items.orEmpty()) { location ->
                    LocationRow(location, location.id == state.selectedLocationId, onFavoriteClick, onLocationClick)
                }
            }
        }
    }
}

/** The quick picker as one list, the chosen location marked. */
@Composable
fun LocationQuickPickerView(
    locations: State<List<LocationItem>>,
    isLoading: State<Boolean>,
    selectedLocationId: Long,
    onSearchClick: () -> Unit,
    onFavoriteClick: (LocationItem) -> Unit,
    onLocationClick: (LocationItem) -> Unit,
) {
    PickerColumn(stringResource(R.string.select_location_title), onSearchClick, onDismiss = null) {
        if (isLoading.value && locations.value.isEmpty()) Loading()
        LazyColumn {
            items(locations.value) { location ->
                LocationRow(location, location.id == selectedLocationId, onFavoriteClick, onLocationClick)
            }
        }
    }
}

/** Several locations ticked at once, kept on Done. */
@Composable
fun MultiLocationSelectorView(
    onDismiss: () -> Unit,
    state: MultiLocationSelectorState,
    onSearchClick: () -> Unit,
    onDoneClick: () -> Unit,
    onLocationClick: (CatalogItem2) -> Unit,
    onRetryClick: () -> Unit,
) {
    PickerColumn(stringResource(R.string.select_location_title), onSearchClick, onDismiss) {
        when {
            state.isLoading -> Loading()
            state.isError -> TextButton(onClick = onRetryClick) { Text(stringResource(R.string.try_again)) }
            else -> LazyColumn(Modifier.weight(1f, fill = false)) {
                items(state.locations) { location ->
                    Row(
                        Modifier.fillMaxWidth().clickable { onLocationClick(location) }.padding(horizontal = 16.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Checkbox(checked = location.id in state.selectedIds, onCheckedChange = { onLocationClick(location) })
                        Text(location.name, style = MaterialTheme.typography.body1)
                    }
                }
            }
        }
        BrandButton(onClick = onDoneClick, modifier = Modifier.fillMaxWidth().padding(16.dp), enabled = state.selectedLocationCount > 0) {
            Text(stringResource(R.string.location_picker_done))
        }
    }
}

/** Asks for the location permission, which sorts the locations by distance. */
@Composable
fun LocationPermissionsBottomSheet(onGoToSettingsClick: () -> Unit, onDismiss: () -> Unit) = PermissionSheet(
    stringResource(R.string.location_permission_title),
    stringResource(R.string.location_permission_message),
    onGoToSettingsClick,
    onDismiss
)

/** Asks for the exact-alarm permission that class reminders need. */
@Composable
fun AlarmPermissionsBottomSheet(onGoToSettingsClick: () -> Unit, onDenyClick: () -> Unit) = PermissionSheet(
    stringResource(R.string.alarm_permission_title),
    stringResource(R.string.alarm_permission_message),
    onGoToSettingsClick,
    onDenyClick
)

private val LocationCategory.titleRes: Int
    get() = when (this) {
        LocationCategory.CURRENT_LOCATION -> R.string.location_picker_current
        LocationCategory.FAVORITES -> R.string.location_picker_favorites
        LocationCategory.NEAR_ME -> R.string.location_picker_near_me
    }

@Composable
private fun PermissionSheet(title: String, message: String, onGoToSettingsClick: () -> Unit, onDismiss: () -> Unit) {
    Column(Modifier.fillMaxWidth().padding(bottom = 16.dp)) {
        BottomSheetHandle(Modifier.align(Alignment.CenterHorizontally))
        Text(title, Modifier.padding(16.dp), style = MaterialTheme.typography.h6)
        Text(message, Modifier.padding(horizontal = 16.dp), style = MaterialTheme.typography.body1)
        BrandButton(onClick = onGoToSettingsClick, modifier = Modifier.fillMaxWidth().padding(16.dp)) {
            Text(stringResource(R.string.go_to_settings))
        }
        TextButton(onClick = onDismiss, modifier = Modifier.fillMaxWidth()) { Text(stringResource(R.string.dismiss)) }
    }
}

@Composable
private fun PickerColumn(
    title: String,
    onSearchClick: () -> Unit,
    onDismiss: (() -> Unit)?,
    content: @Composable androidx.compose.foundation.layout.ColumnScope.() -> Unit
) {
    Column(Modifier.fillMaxWidth()) {
        BottomSheetHandle(Modifier.align(Alignment.CenterHorizontally))
        Row(Modifier.fillMaxWidth().padding(16.dp), verticalAlignment = Alignment.CenterVertically) {
            Text(title, Modifier.weight(1f), style = MaterialTheme.typography.h6)
            if (onDismiss != null) TextButton(onClick = onDismiss) { Text(stringResource(R.string.dismiss)) }
        }
        TextButton(onClick = onSearchClick, modifier = Modifier.padding(horizontal = 8.dp)) {
            Text(stringResource(R.string.location_picker_search))
        }
        content()
    }
}

@Composable
private fun Loading() = Row(Modifier.fillMaxWidth().padding(16.dp)) { CircularProgressIndicator() }

@Composable
private fun LocationRow(
    location: LocationItem,
    isSelected: Boolean,
    onFavoriteClick: (LocationItem) -> Unit,
    onLocationClick: (LocationItem) -> Unit,
) {
    Row(
        Modifier.fillMaxWidth().clickable { onLocationClick(location) }.padding(horizontal = 16.dp, vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Column(Modifier.weight(1f)) {
            Text(location.name, style = MaterialTheme.typography.body1.copy(fontWeight = if (isSelected) FontWeight.Bold else FontWeight.Normal))
            listOfNotNull(location.address, location.distance).forEach {
                Text(it, style = MaterialTheme.typography.body2.copy(color = AppColors.secondaryText()))
            }
        }
        TextButton(onClick = { onFavoriteClick(location) }) {
            Text(if (location.isFavorite) "★" else "☆")
        }
    }
}
