/*
 * Draws the service row of the checkout screen, with the service description on the left and an
 * optional quantity on the right. It is an extension on CtaColumnScope, so it can only be called
 * inside that scope. The row modifier comes from CheckoutScreen.Style.rowModifier, applied to the
 * caller's modifier.
 */
package com.weldaza.fma.views.checkout

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.sp
import app.action.CheckoutViewData

@Composable
fun CtaColumnScope.ServiceLayout(
    model: CheckoutViewData.ServiceViewData,
    modifier: Modifier = Modifier
) {
    // When serviceQuantity is null, the let block is skipped and only the description shows; a
    // quantity of 2 renders the text "2".
    Row(
        modifier = CheckoutScreen.Style.rowModifier(modifier),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        // weight(1f) gives the description all the width the quantity does not use, which keeps
        // the quantity at the right edge; the test tags let UI tests find each text.
        Text(
            text = model.serviceDescription,
            fontSize = 16.sp,
            modifier = Modifier
                .testTag("service")
                .weight(1f)
        )

        // Right-side quantity
        model.serviceQuantity?.let { count ->
            Text(
                text = count.toString(),
                fontSize = 16.sp,
                modifier = Modifier.testTag("quantity")
            )
        }
    }
}
