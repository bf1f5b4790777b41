/*
 * Renders a collapsible list of service-type sections inside one LazyColumn. ServiceListView keeps
 * one expanded flag per section and, for each ServiceTypeViewData, calls serviceTypeSection, which
 * emits a clickable header and, only while that flag is set, one row per item. A header click
 * flips that section's flag in the shared state list. Compose then recomposes and adds or drops
 * that section's item rows. An item click sends the item's id and name as a Pair up to the
 * caller's onItemClick. Item descriptions are shown with HTML stripped and are capped at a line
 * count chosen by the caller.
 */
package com.weldaza.fma.feature.book.appointment.presentation

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material.MaterialTheme
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Add
import androidx.compose.material.icons.rounded.Remove
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.weldaza.fma.core.compose.ListItemDivider
import com.weldaza.fma.core.compose.theme.AppColors
import com.weldaza.fma.util.StringUtils2
import app.addons.ServiceTypeViewData

@Composable
private fun SectionHeader(
    text: String,
    isExpanded: Boolean,
    onHeaderClicked: () -> Unit,
    modifier: Modifier = Modifier,
) {
    Row(
        modifier = modifier
            .clickable { onHeaderClicked() }
            .padding(16.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        Text(
            text = text,
            modifier = Modifier.weight(1f),
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
            style = MaterialTheme.typography.h6
                .copy(color = MaterialTheme.colors.onSurface)
        )
        // The icon shows Remove while the section is expanded and Add while it is collapsed. It
        // reuses the header text as its content description.
        Icon(
            imageVector = if (isExpanded) {
                Icons.Rounded.Remove
            } else {
                Icons.Rounded.Add
            },
            contentDescription = text
        )
    }
}

@Composable
private fun SectionItem(
    id: Int,
    text: String,
    onItemClick: (Pair<Int, String>) -> Unit,
    modifier: Modifier = Modifier,
    description: String? = null,
    numberOfLines: Int = 0,
    showDivider: Boolean = true
) {
    // The clickable modifier is on the whole Box, so a tap anywhere on the row reports the same
    // (id, text) pair, including a tap on the description.
    Box(
        modifier = modifier
            .fillMaxWidth()
            .clickable { onItemClick(Pair(id, text)) },
        contentAlignment = Alignment.TopStart
    ) {
        Column(
            modifier = Modifier.padding(16.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                text = text,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style = MaterialTheme.typography.body1
                    .copy(color = MaterialTheme.colors.onSurface)
            )
            // Both checks must pass for the description to appear. The default numberOfLines of 0
            // therefore hides descriptions, even when an item has one.
            if (!description.isNullOrEmpty() && numberOfLines != 0) {
                val strippedDescription = StringUtils2.stripHtml(description)
                Text(
                    text = strippedDescription,
                    modifier = Modifier.padding(top = 4.dp),
                    overflow = TextOverflow.Ellipsis,
                    maxLines = numberOfLines,
                    style = MaterialTheme.typography.body2
                        .copy(color = AppColors.textSecondary)
                )
            }
        }
    }

    // The divider is emitted after the Box, outside it, so it is not part of the row's clickable
    // area.
    if (showDivider) {
        ListItemDivider()
    }
}

@Composable
fun ServiceListView(
    listOfServices: List<ServiceTypeViewData>,
    numberOfDescriptionLines: Int,
    isInitiallyExpanded: Boolean,
    onItemClick: (Pair<Int, String>) -> Unit,
    modifier: Modifier = Modifier,
) {
    // With an empty list nothing is composed, not even the LazyColumn with its surface background.
    if (listOfServices.isNotEmpty()) {
        // One expanded flag per service type section
        val expandedStates = remember { mutableStateListOf(*Array(listOfServices.size) { isInitiallyExpanded }) }

        LazyColumn(modifier = modifier.background(MaterialTheme.colors.surface)) {
            listOfServices.forEachIndexed { index, service ->
                serviceTypeSection(
                    service,
                    numberOfDescriptionLines = numberOfDescriptionLines,
                    isExpanded = expandedStates[index],
                    {
                        // The write goes into a snapshot state list, so the enclosing composition
                        // reads the new expandedStates[index] and passes it to serviceTypeSection
                        // on the next pass.
                        expandedStates[index] = !expandedStates[index]
                    },
                    onItemClick
                )
            }
        }
    }
}

/**
 * As an extension on LazyListScope, each section adds its header and items as separate lazy items
 * of the parent column rather than as a nested list.
 */
private fun LazyListScope.serviceTypeSection(
    data: ServiceTypeViewData,
    numberOfDescriptionLines: Int,
    isExpanded: Boolean,
    onHeaderClick: () -> Unit,
    onItemClick: (Pair<Int, String>) -> Unit
) {
    // The header item is emitted whether or not the section is expanded, so collapsed sections
    // still show their title.
    item {
        SectionHeader(
            text = data.headerText,
            isExpanded = isExpanded,
            onHeaderClicked = onHeaderClick,
        )
    }

    if (isExpanded) {
        // Only the last item of a section skips its divider. For example, with 3 items, indexes 0
        // and 1 get dividers and index 2 does not, because 2 equals size - 1.
        itemsIndexed(data.items) { index, item ->
            SectionItem(
                id = item.id,
                text = item.name,
                onItemClick = onItemClick,
                description = item.description,
                numberOfLines = numberOfDescriptionLines,
                showDivider = index != data.items.size - 1
            )
        }
    }
}
