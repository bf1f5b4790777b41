/*
 * Draws one row of a lazy location picker. The selected location gets a padded, rounded, tinted
 * row with a check icon, and every other location is plain text. Tapping any row reports that
 * location and then closes the picker. A divider follows each row except the last.
 */
package com.weldaza.fma.feature.notifications.presentation

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Check
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

import com.weldaza.fma.core.compose.ListItemDivider
import com.weldaza.fma.core.compose.theme.AppColors
import com.weldaza.luckypunch36601.R

/**
 * The list and selection are fixed at construction, so a new selection needs a new instance for
 * the check mark to move.
 */
class NotificationLocationItemContent(
    private val locationsList: List<NotificationLocation>,
    private val selectedLocation: NotificationLocation?,
    private val onLocationSelected: (NotificationLocation) -> Unit,
    private val onDismiss: () -> Unit
) {
    /**
     * Meant to be called once per item from a lazy list with the same locationsList.
     */
    @Composable
    operator fun invoke(
        lazyItemScope: LazyItemScope,
        index: Int
    ) {
        // index must be in 0 until locationsList.size, or this throws.
        val location = locationsList[index]
        with (lazyItemScope) {
            // Locations are matched by id alone, so a different object with the same id still
            // counts as selected.
            if (selectedLocation != null && location.id == selectedLocation.id) { // selected location
                // Keyed on the callbacks and location, so the same lambda is reused across
                // recompositions until one of them changes. Tapping the already-selected location
                // still calls onLocationSelected before onDismiss.
                val onClick = remember(onLocationSelected, location, onDismiss) {
                    {
                        onLocationSelected(location)
                        onDismiss()
                    }
                }
                // Order matters: clickable comes before padding, so the whole padded area takes
                // taps. Clip and background come after padding, so the rounded tint sits inset by
                // 16dp horizontally and 8dp vertically.
                val modifier = Modifier
                    .clickable(onClick = onClick)
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp, vertical = 8.dp)
                    .clip(RoundedCornerShape(8.dp))
                    .background(AppColors.background)

                Row(
                    modifier = modifier,
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.Top
                ) {
                    // weight(1f, fill = false) lets a long name shrink and ellipsize on one line
                    // without pushing the check icon out. A short name keeps its natural width.
                    Text(
                        modifier = Modifier
                            .padding(8.dp)
                            .weight(1f, fill = false),
                        text = location.name,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                        style = MaterialTheme.typography.body1.copy(color = MaterialTheme.colors.onSurface)
                    )
                    val contentDescription = stringResource(id = R.string.selected_location)
                    Icon(
                        modifier = Modifier
                            .align(Alignment.CenterVertically)
                            .padding(end = 8.dp),
                        imageVector = Icons.Rounded.Check,
                        contentDescription = contentDescription
                    )
                }
            } else { // other locations
                val onClick = remember(onLocationSelected, location, onDismiss) {
                    {
                        onLocationSelected(location)
                        onDismiss()
                    }
                }
                // No clip or background here, only wider padding (24dp, 16dp), so unselected rows
                // look flat.
                val modifier = Modifier
                    .clickable(onClick = onClick)
                    .fillMaxWidth()
                    .padding(horizontal = 24.dp, vertical = 16.dp)
                Text(
                    modifier = modifier,
                    text = locationsList[index].name,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                    style = MaterialTheme.typography.body1.copy(color = MaterialTheme.colors.onSurface)
                )
            }
            // For three locations, indices 0 and 1 get a divider and index 2 does not.
            if (index < locationsList.size - 1) {
                ListItemDivider(startIndent = 16.dp)
            }
        }
    }
}
