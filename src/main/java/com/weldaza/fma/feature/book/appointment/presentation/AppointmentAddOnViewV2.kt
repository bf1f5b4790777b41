/*
 * Renders a scrollable list of appointment add-on services, with a heading placed above the first
 * entry. addOnServicesListView reads the items from the list state and draws one addOnServiceView
 * card for each. Taps on a card, or on its see-more link, are sent back up with that entry's item
 * state or its add-on data. Each card changes its background, trailing icon and price area
 * depending on whether its state is the selected or the loading variant. It also measures the
 * description once and clamps it to two lines when it runs longer.
 */
package com.weldaza.fma.feature.book.appointment.presentation

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Add
import androidx.compose.material.icons.rounded.CheckBox
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.foundation.BorderStroke

import com.weldaza.fma.core.compose.ShimmerBox
import com.weldaza.fma.core.compose.theme.AppColors
import com.weldaza.fma.util.StringUtils2
import com.weldaza.luckypunch36601.R

import app.addons.AddOnItemState
import app.addons.AddOnListState
import app.addons.AddOnViewDataV2

/**
 * Heading with a title and a caption. The list places it inside its first item, so it scrolls away
 * with the entries.
 */
@Composable
fun addOnListViewHeader(modifier: Modifier = Modifier) {
    Column(
        modifier = modifier
            .fillMaxWidth()
            .padding(vertical = 24.dp, horizontal = 0.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Text(
            text = stringResource(R.string.add_more_to_your_appointment_title),
            style = MaterialTheme.typography.h6.copy(
                color = AppColors.textPrimary(),
                fontWeight = FontWeight(590),
            )
        )
        Spacer(modifier = Modifier.size(8.dp))
        Text(
            text = stringResource(R.string.select_services_to_see_pricing),
            style = MaterialTheme.typography.caption.copy(
                color = AppColors.textSecondary(),
                fontSize = 13.sp,
            )
        )
    }
}

@Composable
private fun addOnServiceView(
    state: AddOnItemState,
    onItemClick: () -> Unit,
    onSeeMoreClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    // Only SelectedItemState counts as selected, so loading and every other variant are drawn as
    // unselected.
    val isSelected = state is AddOnItemState.SelectedItemState
    // Shadows the parameter so the background is applied before the border and clickable below.
    // The selected background uses the same 8.dp corners as the border, while the surface colour
    // has no shape and fills a plain rectangle.
    val modifier = if (isSelected) {
        modifier.background(
            color = AppColors.selectedBackground(),
            shape = RoundedCornerShape(8.dp),
        )
    } else {
        modifier.background(
            color = MaterialTheme.colors.surface
        )
    }
    // Null until the description has been laid out once.
    var isOverflowing: Boolean? by remember { mutableStateOf<Boolean?>(null) }
    // Clickable covers the whole card, so a tap anywhere outside the see-more link calls
    // onItemClick.
    Box(
        modifier = modifier
            .fillMaxWidth()
            .border(BorderStroke(1.dp, AppColors.outline()), shape = RoundedCornerShape(8.dp))
            .clickable { onItemClick() },
        contentAlignment = Alignment.TopStart,

        ) {
        Column(
            modifier = Modifier.padding(16.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            Row(
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                // weight(1f) gives the name whatever width the icon leaves, so a long name is cut
                // to one ellipsized line and never pushes the icon off the card.
                Text(
                    text = state.addOn.name,
                    modifier = Modifier
                        .weight(1f)
                        .padding(end = 16.dp),
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                    style = MaterialTheme.typography.body1.copy(
                        color = AppColors.textPrimary(),
                        fontWeight = FontWeight(510),
                    )
                )
                if (isSelected) {
                    Icon(
                        imageVector = Icons.Rounded.CheckBox,
                        contentDescription = stringResource(R.string.common_select),
                        modifier = Modifier.size(28.dp)
                    )
                } else {
                    Box(
                        modifier = Modifier.background(
                            color = AppColors.outline(),
                            shape = RoundedCornerShape(2.dp)
                        )
                    ) {
                        Icon(
                            imageVector = Icons.Rounded.Add,
                            contentDescription = stringResource(R.string.common_add)
                        )
                    }
                }
            }
            // The price area shows a shimmer placeholder while loading and the price only when
            // selected. An unselected item shows nothing there, and a null price becomes an empty
            // string.
            Box(contentAlignment = Alignment.TopStart) {
                if (state is AddOnItemState.LoadingItemState) {
                    ShimmerBox(
                        modifier = Modifier
                            .width(width = 43.dp)
                            .height(height = 18.dp),
                        shape = RoundedCornerShape(16.dp),
                        color = AppColors.shimmerBase(),
                    )
                } else if (isSelected) {
                    Text(
                        text = state.addOn.price ?: "", modifier = Modifier.padding(top = 4.dp),
                        style = MaterialTheme.typography.body1.copy(
                            color = AppColors.textPrimary(),
                            fontSize = 13.sp,
                            fontWeight = FontWeight(510),
                        )
                    )
                }
            }
            val description = state.addOn.description
            // Cards with a null or empty description skip both the text and the see-more link.
            if (!description.isNullOrEmpty()) {
                // The first layout uses unlimited maxLines, so lineCount reflects the full
                // stripped text. For example, a 5-line description sets isOverflowing to true, and
                // the next composition clamps it to 2 lines with an ellipsis. A 2-line description
                // sets it to false and stays unclamped.
                Text(
                    text = StringUtils2.stripHtml(state.addOn.description),
                    modifier = Modifier
                        .padding(top = 12.dp),
                    overflow = TextOverflow.Ellipsis,
                    maxLines = if (isOverflowing == true) 2 else Int.MAX_VALUE,
                    onTextLayout = { textLayoutResult ->
                        if (isOverflowing == null) {
                            // Assigned only while still null. After clamping, lineCount would
                            // report 2, and measuring again would flip the flag back to false and
                            // unclamp the text. Because remember has no keys, the result is kept
                            // for this card even if its description later changes.
                            isOverflowing = textLayoutResult.lineCount > 2
                        }
                    },
                    style = MaterialTheme.typography.body2.copy(
                        color = AppColors.textSecondary(),
                    )
                )
                // The link appears only for long descriptions on unselected cards, so selected
                // cards show the clamped text without it.
                if (isOverflowing == true && !isSelected) {
                    Text(text = stringResource(R.string.see_more_lower_case),
                        modifier = Modifier
                            .padding(vertical = 8.dp)
                            .clickable { onSeeMoreClick() }
                    )
                }
            }
        }
    }
}

@Composable
fun addOnServicesListView(
    state: State<AddOnListState>?,
    onItemClick: (AddOnItemState) -> Unit,
    onSeeMoreClick: (AddOnViewDataV2) -> Unit,
    modifier: Modifier = Modifier,
) {
    // When the state or its items are null, nothing is composed, not even the heading.
    val validList = state?.value?.items
    if (validList != null) LazyColumn(modifier = modifier) {
        // The heading is emitted inside item 0, so an empty list shows no heading. The lambda's
        // state parameter shadows the function's state parameter.
        itemsIndexed(items = validList) { index, state ->
            if (index == 0) {
                addOnListViewHeader()
            }
            addOnServiceView(
                state = state,
                onItemClick = { onItemClick(validList[index]) },
                onSeeMoreClick = {
                    onSeeMoreClick(validList[index].addOn)
                }
            )
            // Adds 12.dp below every card, including the last.
            Spacer(modifier = Modifier.size(12.dp))
        }
    }
}
