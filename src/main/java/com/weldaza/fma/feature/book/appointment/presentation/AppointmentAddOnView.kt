/*
 * Shows a header inviting the user to call or contact about customizing their service, followed by
 * a horizontally scrolling strip of read-only chips naming popular add-ons. AppointmentAddOnsView
 * builds the header through AppointmentAddOnsHeader and then emits one AddOnView chip per
 * AddOnViewData, showing only its name. The header's wording and its phone button depend only on
 * the optional phone number and callback passed in. Nothing is remembered between recompositions,
 * so the output depends only on the arguments.
 */
package com.weldaza.fma.feature.book.appointment.presentation

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.sizeIn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.Chip
import androidx.compose.material.ChipDefaults
import androidx.compose.material.MaterialTheme
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Phone
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.addons.AddOnViewData
import com.weldaza.fma.core.compose.theme.AppColors
import com.weldaza.luckypunch36601.R

/**
 * Draws one add-on name as a chip that looks normal but cannot be pressed.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
fun AddOnView(name: String, modifier: Modifier = Modifier) {
    val gray = AppColors.chipBackgroundColor()
    // Because the chip is disabled, the disabled colors are the ones actually drawn, so they copy
    // the enabled ones to keep the chip from looking greyed out.
    Chip(
        modifier = modifier,
        enabled = false,
        colors = ChipDefaults.chipColors(
            backgroundColor = gray,
            contentColor = MaterialTheme.colors.onSurface,
            leadingIconContentColor = MaterialTheme.colors.onSurface,
            disabledBackgroundColor = gray,
            disabledContentColor = MaterialTheme.colors.onSurface,
            disabledLeadingIconContentColor = MaterialTheme.colors.onSurface,
        ),
        onClick = {},
    ) {
        // Long names are cut to a single line and end in an ellipsis once they reach 288.dp wide.
        Text(
            text = name,
            style = MaterialTheme.typography.body1.copy(fontSize = 13.sp),
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
            modifier = Modifier.sizeIn(maxWidth = 288.dp)
        )
    }
}

/**
 * With an empty list, the header and spacing still appear, but the row holds no chips.
 */
@Composable
fun AppointmentAddOnsView(
    listOfAddOns: List<AddOnViewData>,
    modifier: Modifier = Modifier,
    locationPhoneNumber: String? = null,
    onPhoneClick: (() -> Unit)? = null,
) {
    Box(
        contentAlignment = Alignment.TopStart,
        modifier = modifier
            .background(MaterialTheme.colors.surface)
            .fillMaxWidth()
    ) {
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
            modifier = Modifier.padding(vertical = 24.dp)
        ) {
            AppointmentAddOnsHeader(locationPhoneNumber, onPhoneClick)

            Spacer(Modifier.size(13.dp))
            LazyRow {
                // Items are addressed by index so the first and last positions can be told apart
                // when choosing spacing.
                items(listOfAddOns.size) { index ->
                    // Leading and trailing items get a wider gap to the screen edge
                    if (index == 0) {
                        Spacer(Modifier.size(16.dp))
                    }
                    AddOnView(listOfAddOns[index].name)
                    // With three add-ons, the spacing is 16 before the first chip, 8 after the
                    // first and second, and 16 after the third. A single add-on gets 16 on both
                    // sides.
                    Spacer(Modifier.size (if (index == listOfAddOns.size - 1) {16.dp} else {8.dp}))
                }
            }
        }

    }
}

/**
 * Stacks the prompt text and caption on the left, with an optional round phone button on the
 * right.
 */
@Composable
private fun AppointmentAddOnsHeader(
    locationPhoneNumber: String?,
    onPhoneClick: (() -> Unit)?,
) {
    Row(
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top,
        modifier = Modifier.padding(horizontal = 16.dp)
    ) {
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
            modifier = Modifier.weight(1f)
        ) {
            // A null or empty number falls back to the generic "contact us" wording.
            if (!locationPhoneNumber.isNullOrEmpty()) {
                Text(
                    text = stringResource(R.string.call_us_to_customize_your_service),
                    style = MaterialTheme.typography.body1.copy(color = MaterialTheme.colors.onSurface),
                )
            } else {
                Text(
                    text = stringResource(R.string.contact_us_to_customize_your_service),
                    style = MaterialTheme.typography.body1.copy(color = MaterialTheme.colors.onSurface),
                )
            }
            Text(
                text = stringResource(R.string.explore_these_popular_add_ons),
                style = MaterialTheme.typography.caption.copy(color = AppColors.captionTextColor())
            )
        }
        // Both conditions are needed: a number without a callback gets the call wording but no
        // button.
        if (!locationPhoneNumber.isNullOrEmpty() && onPhoneClick != null) {
            Box(
                contentAlignment = Alignment.TopStart,
                modifier = Modifier
                    .clickable { onPhoneClick() }
                    .background(AppColors.chipBackgroundColor(), CircleShape),
            ) {
                Icon(
                    imageVector = Icons.Rounded.Phone,
                    contentDescription = stringResource(R.string.contact_title_phone, locationPhoneNumber ?: ""),
                    modifier = Modifier
                        .padding(8.dp),
                )

            }
        }
    }
}
