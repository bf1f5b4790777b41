/*
 * Builds the appointment cart screen in Compose: a scrollable body lists the selected user, the
 * service, any add-on, the note area and the cancellation policy, and a fixed footer below it
 * holds the subtotal and checkout button. AppointmentSummaryView reads everything from the cart
 * data and the two State holders it is given. It sends every tap back through the caller's
 * lambdas, so it keeps no cart state of its own. SubtotalRow builds the footer's total line.
 * AddNoteSection builds the note area and takes its own modifier for padding.
 */
package com.weldaza.fma.feature.book.appointment.presentation

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.MaterialTheme
import androidx.compose.material.OutlinedButton
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.weldaza.fma.core.compose.buttons.BrandButton
import com.weldaza.fma.core.compose.ListItemDivider
import com.weldaza.fma.core.compose.theme.AppColors
import com.weldaza.fma.feature.familyaccounts.presentation.FamilyAccountUser
import com.weldaza.luckypunch36601.R
import app.addons.AppointmentCartViewData

/**
 * Lays the cart out as a scrollable column above a pinned footer. Because user and note are State
 * holders, reading their value here makes the screen recompose when the caller changes them. Their
 * defaults hold null, which hides the user row and shows the add-note button. The main service row
 * and the add-on row both report taps through onPricingOptionClick.
 */
@Composable
fun AppointmentSummaryView(
    serviceData: AppointmentCartViewData,
    modifier: Modifier = Modifier,
    user: State<FamilyAccountUser?> = mutableStateOf(null),
    note: State<String?> = mutableStateOf(null),
    cancellationPolicy: String? = null,
    onPricingOptionClick: () -> Unit = {},
    onNotesClick: () -> Unit = {},
    onPrimaryButtonClick: () -> Unit = {}
){

    // The outer column fills the screen, and the body's weight(1f) gives it all the height the
    // footer leaves. As a result the footer stays at the bottom and only the body scrolls.
    Column(modifier = modifier.fillMaxSize()) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .weight(1f)
                .background(MaterialTheme.colors.surface)
                .verticalScroll(rememberScrollState())
        ) {
            Text(
                text = stringResource( R.string.your_cart),
                style = MaterialTheme.typography.h5.copy(
                    color = AppColors.onSurface,
                    fontWeight = FontWeight.SemiBold,
                    fontSize = 22.sp
                ),
                modifier = Modifier.padding(horizontal = 16.dp, vertical = 24.dp)
            )
            ListItemDivider()
            // Display user information if available
            user?.value?.let { userData ->
                UserRow(userData.name, userData)
                // The extra bottom padding separates the user block from the service rows below
                // it.
                ListItemDivider(Modifier.padding(bottom = 12.dp))
            }

            // The service row appears only when the cart has a service type name; its description
            // and price come from the cart item fields, with the price passed through toPrice. The
            // add-on row below follows the same rule on its own name, prefixed with "+ " and
            // passed selected = false.
            serviceData.serviceTypeName?.let { serviceName ->
                appointmentServiceDetailOptionItem(
                    serviceName,
                    description = serviceData.serviceCartItemName,
                    price = serviceData.serviceCartItemPrice.toPrice(),
                    onClick = onPricingOptionClick
                )
            }

            // Display add-on service details if available
            serviceData.addOnServiceCartItemName?.let { addOnServiceName ->
                appointmentServiceDetailOptionItem(
                    "+ $addOnServiceName", price = serviceData.addOnServiceCartItemPrice.toPrice(), selected = false, onClick = onPricingOptionClick
                )
            }

            // The note area sits inside the scrolling body, so a long cart pushes it and the
            // policy text further down instead of under the footer.
            AddNoteSection(note, onNotesClick, Modifier.padding(horizontal = 16.dp, vertical = 12.dp))

            ListItemDivider()

            // Policy text is shown only when a non-null string is passed; an empty string still
            // adds a padded blank text.
            cancellationPolicy?.let {
                Text(
                    text = it,
                    style = MaterialTheme.typography.body2.copy(color = AppColors.onSurfaceSecondary),
                    modifier = Modifier.padding(16.dp)
                )
            }
        }
        // The elevation casts a shadow over the edge of the scrolling body, setting the footer
        // apart from the content.
        Surface(
            elevation = 16.dp,
        ) {
            Box(
                Modifier
                    .fillMaxWidth()
                    .background(MaterialTheme.colors.surface)
            ){
                Column {
                    // The subtotal string is shown exactly as given; no formatting is applied
                    // here, unlike the row prices, which go through toPrice.
                    SubtotalRow(serviceData.subTotal)
                    // Checkout calls onPrimaryButtonClick; the smaller top padding keeps the
                    // button close to the subtotal row above it.
                    BrandButton(
                        onPrimaryButtonClick,
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(
                                start = 16.dp,
                                end = 16.dp,
                                top = 6.dp,
                                bottom = 16.dp
                            )
                    ) {
                        Text(
                            text = stringResource(R.string.checkout),
                            fontWeight = FontWeight.SemiBold,
                            textAlign = TextAlign.Center
                        )
                    }
                }
            }
        }
    }
}

/**
 * Draws the label at the start and the value at the end of one padded, full-width box, both in the
 * same semibold subtitle style.
 */
@Composable
private fun SubtotalRow(value: String) {
    Box(
        Modifier
            .fillMaxWidth()
            .padding(16.dp)
    ){
        Text(
            text = stringResource(R.string.shoppingcart_subtotal),
            style = MaterialTheme.typography.subtitle1.copy(
                color = AppColors.onSurface,
                fontWeight = FontWeight.SemiBold
            ),
            modifier = Modifier.align(Alignment.CenterStart)
        )
        Text(
            text = value,
            style = MaterialTheme.typography.subtitle1.copy(
                color = AppColors.onSurface,
                fontWeight = FontWeight.SemiBold
            ),
            modifier = Modifier.align(Alignment.CenterEnd)
        )
    }

}

/**
 * Picks its branch from the note's length. For example, null or "" gives no length above zero, so
 * the elvis run block draws the add button, while "  " has length 2 and is shown as a note. The
 * modifier goes on the outer box in the first branch and on the button in the second, and both
 * buttons call onNotesClick.
 */
@Composable
internal fun AddNoteSection(note: State<String?>, onNotesClick: () -> Unit, modifier: Modifier=Modifier) {
    // A non-empty note is shown with an edit button; otherwise only the add button is shown
    note.value?.length?.takeIf { it>0 }?.let {
        Box(
            modifier = modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(8.dp))
                .background(AppColors.surface),
            contentAlignment = Alignment.TopStart,
        ) {
            Column(
                modifier = Modifier.padding(12.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // Long notes are cut to two lines with an ellipsis, so the note card never grows
                // past that height.
                Text(
                    text = note.value ?: "",
                    style = MaterialTheme.typography.body2.copy(
                        color = AppColors.onSurface
                    ),
                    maxLines = 2,
                    overflow = TextOverflow.Ellipsis,
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(bottom = 8.dp)
                )
                // This button's border uses the outline color, so it stands out against the
                // surface-colored card behind it.
                OutlinedButton(
                    onClick = onNotesClick,
                    shape = RoundedCornerShape(8.dp),
                    border = ButtonDefaults.outlinedBorder.copy(
                        brush = SolidColor(AppColors.outline)
                    ),
                    colors = ButtonDefaults.outlinedButtonColors(
                        backgroundColor = AppColors.surface
                    )) {
                    Text(
                        text = "Edit note",
                        style = MaterialTheme.typography.body2.copy(fontWeight = FontWeight.Bold),
                        color = AppColors.onSurface,
                    )
                }
            }
        }
    } ?: run {
        // Its border is drawn in the same surface color as its background, so the add button shows
        // no visible outline.
        OutlinedButton(
            onClick = onNotesClick,
            modifier = modifier,
            shape = RoundedCornerShape(8.dp),
            border = ButtonDefaults.outlinedBorder.copy(
                brush = SolidColor(AppColors.surface)
            ),
            colors = ButtonDefaults.outlinedButtonColors(
                backgroundColor = AppColors.surface
            ),
        ) {
            // The label comes from the share_notes string resource, in a bold subtitle style.
            Text(
                text = stringResource(R.string.share_notes),
                style = MaterialTheme.typography.subtitle1.copy(fontWeight = FontWeight.Bold),
                color = AppColors.onSurface,
            )
        }
    }


}
