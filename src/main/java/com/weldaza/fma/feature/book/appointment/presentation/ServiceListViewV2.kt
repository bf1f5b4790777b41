/*
 * Renders service types as collapsible sections in one LazyColumn: each section has a tappable
 * header with its name, a pluralised service count and an up or down arrow, and while expanded it
 * shows its services as bordered tappable cards, with an optional duration line. ServiceListViewV2
 * keeps one expanded flag per section and gives each section its flag and a toggle lambda.
 * serviceTypeSection turns that into lazy list entries. A header tap flips the flag and recomposes
 * the list. A card tap passes that section's ServiceItemViewData to onItemClick.
 */
package com.weldaza.fma.feature.book.appointment.presentation

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Divider
import androidx.compose.material.MaterialTheme
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.KeyboardArrowDown
import androidx.compose.material.icons.rounded.KeyboardArrowUp
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.addons.ServiceItemViewData
import app.addons.ServiceTypeViewData
import com.weldaza.fma.core.compose.theme.AppColors
import com.weldaza.luckypunch36601.R

@Composable
fun ServiceListViewV2(
    listOfServices: List<ServiceTypeViewData>,
    isInitiallyExpanded: Boolean,
    showDuration: Boolean,
    onItemClick: (ServiceItemViewData) -> Unit,
    modifier: Modifier = Modifier
) {

    // An empty list emits nothing at all, not even the surface background.
    if (listOfServices.isNotEmpty()) {
        // One expanded flag per service type section
        val expandedStates = remember {
            // The flags are built once, at first composition, from the list size and
            // isInitiallyExpanded, because remember has no keys; later changes to either argument
            // leave them as they are. For example, three sections that start collapsed give
            // [false, false, false].
            mutableStateListOf(*Array(listOfServices.size) { isInitiallyExpanded })
        }

        LazyColumn(
            modifier = modifier.background(MaterialTheme.colors.surface)
        ) {
            // A position in listOfServices is also the position of its flag in expandedStates.
            // Reading the flag while building the list makes a toggle rebuild the list's entries.
            listOfServices.forEachIndexed { index, serviceType ->
                serviceTypeSection(
                    data = serviceType,
                    isExpanded = expandedStates[index],
                    showDuration = showDuration,
                    onHeaderClick = {
                        expandedStates[index] = !expandedStates[index]
                    },
                    onItemClick = onItemClick
                )
            }
        }
    }
}

/**
 * This is an extension on LazyListScope so a section can add its entries straight into the
 * caller's LazyColumn. A section adds one header entry, one entry per service only when expanded,
 * and one divider entry. So a section of four services gives six entries when expanded and two
 * when collapsed.
 */
private fun LazyListScope.serviceTypeSection(
    data: ServiceTypeViewData,
    isExpanded: Boolean,
    showDuration: Boolean,
    onHeaderClick: () -> Unit,
    onItemClick: (ServiceItemViewData) -> Unit
) {
    // Render a single item which represents a header

    item {
        // The count comes from data.items.size even while collapsed, so the header always shows
        // the full number of services.
        SectionHeaderV2(
            sectionName = data.headerText,
            numberOfServices = data.items.size,
            isExpanded = isExpanded,
            onHeaderClicked = onHeaderClick
        )
    }
    if (isExpanded) {
        itemsIndexed(data.items) { index, serviceItem ->
            SectionItemV2(
                sectionTitle = serviceItem.name,
                showDuration = showDuration,
                sectionDuration = serviceItem.defaultDuration,
                onItemClick = { onItemClick(serviceItem) }
            )
            // Padding on an empty Spacer applies to both its top and its bottom, so this leaves a
            // 16.dp gap after each card.
            Spacer(modifier = Modifier.padding(8.dp))
        }
    }
    // The divider entry is added whether or not the section is expanded, so every section,
    // including the last, ends with a divider.
    item {
        Spacer(modifier = Modifier.padding(4.dp))

        Divider(modifier = Modifier.fillMaxWidth())

        Spacer(modifier = Modifier.padding(4.dp))
    }
}


@Composable
private fun SectionHeaderV2(
    sectionName: String,
    numberOfServices: Int,
    isExpanded: Boolean,
    onHeaderClicked: () -> Unit,
    modifier: Modifier = Modifier
) {
    // clickable comes before padding, so the 16.dp padding is part of the tap area.
    Row(
        modifier = modifier
            .clickable { onHeaderClicked() }
            .padding(16.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        // weight(1f) gives the text column all the width the arrow does not need, so the arrow
        // stays at the end and a long name is cut to one ellipsised line.
        Column(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                text = sectionName,
                style = MaterialTheme.typography.h6.copy(
                    color = MaterialTheme.colors.onSurface,
                    fontWeight = FontWeight(590)
                ),
                maxLines = 1,
                overflow = TextOverflow.Ellipsis
            )
            // numberOfServices both selects the plural form and fills the string's format
            // argument.
            Text(
                text = pluralStringResource(
                    id = R.plurals.number_of_services,
                    count = numberOfServices,
                    numberOfServices
                ),
                style = MaterialTheme.typography.caption.copy(color = AppColors.secondaryText()),
                modifier = Modifier.padding(top = 4.dp)
            )
        }


        // The arrow points up while expanded and down while collapsed. Its description reuses the
        // section name.
        Icon(
            imageVector = if (isExpanded) Icons.Rounded.KeyboardArrowUp else Icons.Rounded.KeyboardArrowDown,
            contentDescription = sectionName,
            modifier = Modifier.align(Alignment.CenterVertically)
        )
    }
}

@Composable
private fun SectionItemV2(
    sectionTitle: String,
    showDuration: Boolean,
    sectionDuration: Int,
    onItemClick: () -> Unit,
    modifier: Modifier = Modifier
) {

    // The horizontal padding comes before the border, so the border is inset 16.dp from each side.
    // clickable comes after it, so only the bordered box responds to taps.
    Box(
        modifier = modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp)
            .border(
                border = BorderStroke(
                    width = 1.dp,
                    color = AppColors.border()
                ),
                shape = RoundedCornerShape(size = 8.dp)
            )
            .clickable { onItemClick() },
        contentAlignment = Alignment.TopStart

    ) {

        // The duration line is only shown when showDuration is set

        Column(
            modifier = Modifier.padding(16.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                text = sectionTitle,
                style = MaterialTheme.typography.body1.copy(
                    color = MaterialTheme.colors.onSurface,
                    fontWeight = FontWeight(510)
                ),
                maxLines = 1,
                overflow = TextOverflow.Ellipsis
            )

            if (showDuration) {

                // sectionDuration both selects the plural form and is the number shown.
                Text(
                    text = pluralStringResource(
                        id = R.plurals.duration_abbrev,
                        count = sectionDuration,
                        sectionDuration
                    ),
                    style = MaterialTheme.typography.body1.copy(
                        color = MaterialTheme.colors.onSurface,
                        fontSize = 13.sp
                    ),
                    modifier = Modifier.padding(top = 4.dp)
                )

            }
        }
    }
}
