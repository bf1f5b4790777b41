/*
 * Builds a Compose bottom sheet where the user picks a pricing option, with an optional "my
 * passes" section above a "buy a pass" list. PricingOptionsBottomSheet keeps one expansion flag
 * per section and passes it to PricingOptionHeaderView. Each header's click lambda flips its
 * section's flag, which recomposes the sheet to show or hide that section's list. Every row is
 * drawn by PricingOptionListItem and reports its data through the single onItemClick callback.
 * showServicesBottomSheet hosts the sheet from a Fragment and closes it after any selection.
 */
package com.weldaza.fma.feature.book.appointment.presentation.viewmodel

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.material.icons.filled.KeyboardArrowUp
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.fragment.app.Fragment

import app.addons.PricingOptionViewData

import com.weldaza.fma.core.compose.ListItemDivider
import com.weldaza.fma.core.compose.theme.AppColors
import com.weldaza.fma.feature.common.composables.BottomSheetHandle
import com.weldaza.fma.feature.location.util.showAsBottomSheet
import com.weldaza.luckypunch36601.R

/**
 * Holds no state of its own: the caller owns the expanded flag and flips it in onHeaderClick, and
 * the arrow points up while expanded and down while collapsed.
 */
@Composable
fun PricingOptionHeaderView(title: String, isExpanded: Boolean, onHeaderClick: () -> Unit) {
    Row(
        modifier = Modifier.clickable { onHeaderClick.invoke() },
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        // weight(1f) gives the title all width the icon leaves free, which keeps the arrow at the
        // end of the row.
        Text(
            modifier = Modifier
                .padding(16.dp)
                .weight(1f),
            text = title,
            style = MaterialTheme.typography.h6.copy(
                fontSize = 17.sp,
                fontWeight = FontWeight(590),
                color = MaterialTheme.colors.onSurface
            )
        )
        // The row aligns children to the top, so the icon sets its own vertical centring to sit
        // beside the title's padded text.
        Icon(
            imageVector = if (isExpanded) Icons.Filled.KeyboardArrowUp else Icons.Filled.KeyboardArrowDown,
            contentDescription = "expanded",
            modifier = Modifier
                .padding(end = 24.dp)
                .align(Alignment.CenterVertically)
        )
    }
}

/**
 * Draws one selectable row on a rounded surface card; the whole card is clickable and hands its
 * own data to onItemClick.
 */
@Composable
fun PricingOptionListItem(
    data: PricingOptionViewData,
    showExpires: Boolean,
    onItemClick: (PricingOptionViewData) -> Unit,
    modifier: Modifier = Modifier
) {
    Column(
        modifier = modifier
            .background(color = MaterialTheme.colors.surface, shape = RoundedCornerShape(8.dp))
            .clickable { onItemClick(data) },
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Row(
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            // With weight(1f), a single line and ellipsis, a long name is truncated rather than
            // pushing the price out of the row.
            Text(
                modifier = Modifier
                    .padding(start = 16.dp, top = 12.dp)
                    .weight(1f),
                text = data.name,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style = MaterialTheme.typography.body1.copy(color = MaterialTheme.colors.onSurface)
            )
            // A null price leaves out the price Text, so the weighted name fills the full width.
            data.price?.let {
                Text(
                    modifier = Modifier.padding(start = 16.dp, top = 12.dp, end = 16.dp),
                    text = it,
                    style = MaterialTheme.typography.body1.copy(color = MaterialTheme.colors.onSurface)
                )
            }
        }
        Row(
            modifier = Modifier.padding(start = 16.dp, end = 16.dp, top = 4.dp, bottom = 12.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            // The session count is passed twice: first to choose the plural form, then as the
            // format argument. With a count of 1 the singular form is chosen. When showExpires is
            // true, that phrase and the "expires" phrase are combined through
            // pricing_option_subtitle.
            Text(
                text = if (showExpires) {
                    stringResource(
                        R.string.pricing_option_subtitle,
                        pluralStringResource(
                            R.plurals.number_of_sessions,
                            data.otherAvailablePricingOptionCount,
                            data.otherAvailablePricingOptionCount
                        ),
                        stringResource(R.string.expires, data.expirationDate?.toString().orEmpty())
                    )
                } else {
                    pluralStringResource(
                        R.plurals.number_of_sessions,
                        data.otherAvailablePricingOptionCount,
                        data.otherAvailablePricingOptionCount
                    )
                },
                style = MaterialTheme.typography.caption.copy(color = AppColors.secondaryTextColor())
            )
        }
    }
}

@Composable
fun PricingOptionsBottomSheet(
    myPassesList: List<PricingOptionViewData>,
    pricingOptionsList: List<PricingOptionViewData>,
    onItemClick: (PricingOptionViewData) -> Unit,
    modifier: Modifier = Modifier,
) {
    // This one flag controls both section headers. With no passes, neither header is drawn and
    // only the purchasable list appears.
    val isMyPassesAvailable = myPassesList.isNotEmpty()
    // remember keeps both flags across recompositions, and both sections start expanded. The state
    // is discarded if the sheet leaves composition.
    val isMyPassesExpanded = remember { mutableStateOf(true) }
    val isPricingOptionsExpanded = remember { mutableStateOf(true) }
    Column(
        modifier = modifier
            .fillMaxWidth()
            .background(MaterialTheme.colors.surface),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        BottomSheetHandle(modifier = Modifier.align(Alignment.CenterHorizontally))
        Text(
            modifier = Modifier.padding(start = 16.dp, top = 16.dp, end = 16.dp),
            text = stringResource(R.string.select_an_option),
            style = MaterialTheme.typography.h6
                .copy(color = MaterialTheme.colors.onSurface, fontWeight = FontWeight(590))
        )
        if (isMyPassesAvailable) {
            PricingOptionHeaderView(
                title = stringResource(R.string.my_passes),
                isExpanded = isMyPassesExpanded.value
            ) {
                // Toggling the flag removes or restores the passes list below on the next
                // recomposition.
                isMyPassesExpanded.value = !isMyPassesExpanded.value
            }
            if (isMyPassesExpanded.value) {
                LazyColumn(modifier = Modifier.padding(horizontal = 16.dp)) {
                    items(myPassesList.size) { index ->
                        PricingOptionListItem(
                            data = myPassesList[index],
                            showExpires = true,
                            onItemClick = onItemClick
                        )
                        // Dividers go only between rows, never after the last one. For three
                        // passes they follow indices 0 and 1.
                        if (index != myPassesList.size - 1) {
                            ListItemDivider()
                        }
                    }
                }
            }
        }
        // The "buy a pass" header is shown only when there is a "my passes" section too
        if (isMyPassesAvailable) {
            // Hidden when there are no passes, so the purchasable list then has no header to
            // collapse it.
            PricingOptionHeaderView(
                title = stringResource(R.string.buy_a_pass),
                isExpanded = isPricingOptionsExpanded.value
            ) {
                isPricingOptionsExpanded.value = !isPricingOptionsExpanded.value
            }
        }
        // When there are no passes, no header exists to flip this flag, so it stays true and the
        // list is always shown.
        if (isPricingOptionsExpanded.value) {
            LazyColumn(
                modifier = Modifier.padding(start = 16.dp, end = 16.dp)
            ) {
                items(pricingOptionsList.size) { index ->
                    PricingOptionListItem(
                        data = pricingOptionsList[index],
                        showExpires = false,
                        onItemClick = onItemClick
                    )
                    if (index != pricingOptionsList.size - 1) {
                        ListItemDivider()
                    }
                }
            }
        }
        // Leaves blank space below the last section at the bottom of the sheet.
        Spacer(Modifier.size(16.dp))
    }
}

/**
 * Parameters are forwarded by name because their order differs from the composable's. The callback
 * passed to PricingOptionsBottomSheet calls the caller's handler first and then the lambda
 * supplied by showAsBottomSheet, so every selection both reports the item and closes the sheet.
 */
fun Fragment.showServicesBottomSheet(
    pricingOptionsList: List<PricingOptionViewData>,
    myPassesList: List<PricingOptionViewData>,
    onItemClick: (data: PricingOptionViewData) -> Unit
) {
    showAsBottomSheet { dismiss ->
        PricingOptionsBottomSheet(
            pricingOptionsList = pricingOptionsList,
            myPassesList = myPassesList,
            onItemClick = {
                onItemClick(it)
                dismiss()
            },
        )
    }
}
