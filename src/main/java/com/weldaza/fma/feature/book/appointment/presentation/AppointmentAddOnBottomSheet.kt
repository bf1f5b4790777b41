/*
 * Draws a bottom sheet for one add-on taken from an observed AddOnState: a handle, the title, the
 * price (or a shimmer placeholder while loading), an optional description and a select button.
 * Reading state.value inside the composable ties recomposition to changes in that State. Every
 * field is read through null-safe chains. A null state therefore shows an empty title with no
 * price or description. The button passes the current add-on to onSelect, and the caller decides
 * what selection does.
 */
package com.weldaza.fma.feature.book.appointment.presentation

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.weldaza.luckypunch36601.R
import com.weldaza.fma.core.compose.ShimmerBox
import com.weldaza.fma.core.compose.buttons.BrandButton
import com.weldaza.fma.core.compose.theme.AppColors
import com.weldaza.fma.feature.common.composables.BottomSheetHandle

import app.addons.AddOnState
import app.addons.AddOnViewDataV2

@Composable
fun AppointmentAddOnBottomSheet(
    state: State<AddOnState?>,
    onSelect: (AddOnViewDataV2) -> Unit,
    modifier: Modifier = Modifier,
) {
    Column(
        modifier = modifier
            .background(MaterialTheme.colors.surface)
            .fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        BottomSheetHandle(
            modifier = Modifier.align(Alignment.CenterHorizontally)
        )
        Spacer(modifier = Modifier.size(24.dp))
        Text(
            modifier = Modifier.padding(horizontal = 16.dp),
            text = state.value?.addOn?.name ?: "",
            style = MaterialTheme.typography.h6.copy(
                color = MaterialTheme.colors.onSurface,
                fontWeight = FontWeight(590)
            )
        )
        Box(
            modifier = Modifier.padding(horizontal = 16.dp),
            contentAlignment = Alignment.TopStart
        ) {
            // While loading, a shimmer bar takes the price's place. The 4dp spacer matches the
            // price text's top padding, so the line does not shift when loading ends.
            if (state.value is AddOnState.LoadingAddOnState) {
                Column {
                    Spacer(modifier = Modifier.size(4.dp)) // Top  padding
                    ShimmerBox(
                        modifier = Modifier
                            .width(43.dp)
                            .height(18.dp),
                        shape = RoundedCornerShape(16.dp),
                        color = AppColors.shimmerColor()
                    )
                }
            } else {
                // The price line is left out when the price is null or empty, so the sheet shows
                // no empty gap.
                if (state.value?.addOn?.price.isNullOrEmpty().not()) {
                    Text(
                        modifier = Modifier.padding(top = 4.dp),
                        text = state.value?.addOn?.price ?: "",
                        style = MaterialTheme.typography.body1.copy(
                            color = AppColors.secondaryTextColor(),
                            fontSize = 13.sp,
                            fontWeight = FontWeight(510)
                        )
                    )
                }
            }
        }
        // Only null is checked here. An empty description still adds the spacer and an empty Text.
        if (state.value?.addOn?.description != null) {
            Spacer(modifier = Modifier.size(8.dp))
            Text(
                modifier = Modifier.padding(horizontal = 16.dp),
                text = state.value?.addOn?.description ?: "",
                style = MaterialTheme.typography.body1.copy(
                    color = AppColors.primaryTextColor()
                )
            )
        }
        Spacer(modifier = Modifier.size(8.dp))
        BrandButton(
            onClick = {
                state.value?.addOn?.let(onSelect)
            },
            modifier = Modifier
                .fillMaxWidth()
                .padding(
                    16.dp
                ),
        ) {
            Text(text = stringResource(id = R.string.confirmpage_select_button))
        }
    }
}
