/*
 * Renders the checkout's amount-due panel from a TotalDueViewData: an optional itemized breakdown,
 * a divider, then today's total. TotalDueLayout decides whether the breakdown appears,
 * ItemizedSubtotals emits one row per present amount in a fixed order, and GrandTotal shows the
 * total plus an included-tax note when tax is folded into it. The row composables differ only in
 * text size, italics and how the amount is formatted. The only interaction is the info icon on
 * each service-fee row, which passes a CheckoutAction up through onServiceInfoClick to the caller.
 */
package com.weldaza.fma.views.checkout

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.weldaza.fma.core.compose.ListItemDivider
import com.weldaza.fma.views.viewmodels.CheckoutAction
import com.weldaza.luckypunch36601.R

import app.action.CheckoutViewData

/**
 * Entry point for the panel; onServiceInfoClick is not used here and is passed down only to the
 * service-fee rows.
 */
@Composable
fun CtaColumnScope.TotalDueLayout(
    model: CheckoutViewData.TotalDueViewData,
    modifier: Modifier = Modifier,
    onServiceInfoClick: (CheckoutAction) -> Unit
) {
    // The caller's modifier is wrapped by CheckoutScreen.Style.containerModifier, so the shared
    // container styling applies on top of whatever the caller passes.
    Column(
        modifier = CheckoutScreen.Style.containerModifier(modifier),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The breakdown and its divider are added or left out together, based on
        // hasNonNullAmounts; GrandTotal is drawn in both cases.
        if(model.hasNonNullAmounts()) {
            ItemizedSubtotals(model = model, onServiceInfoClick = onServiceInfoClick)
            ListItemDivider(modifier = Modifier.padding(vertical = 8.dp))
        }
        GrandTotal(model = model)
    }
}

@Composable
private fun ItemizedSubtotals(model: CheckoutViewData.TotalDueViewData, modifier: Modifier = Modifier, onServiceInfoClick: (CheckoutAction) -> Unit) {
    Column(
        modifier = modifier,
        verticalArrangement = CheckoutScreen.Style.subtotalsArrangement(),
        horizontalAlignment = Alignment.Start
    ) {
        // The subtotal row is skipped when it equals todaysTotal, e.g. subtotal "$10.00" and total
        // "$10.00" shows only the grand total, since both rows would show the same figure.
        model.subTotal.takeIf { model.isSubtotalSameAsTotal().not() }?.let {
            TotalRow(
                modifier = Modifier.testTag("subtotal"),
                label = stringResource(R.string.shoppingcart_subtotal),
                amount = it
            )
        }
        model.discountTotal?.let {
            CreditRow(
                modifier = Modifier.testTag("discount_total"),
                label = stringResource(R.string.discount),
                amount = it
            )
        }
        model.serviceFees.filter { it.isTaxIncluded }.forEach {
            OrderServiceFeeRow(
                serviceFeeData = it,
                onInfoClick = onServiceInfoClick,
            )
        }
        // A separate tax row appears here only when tax is not included; an included tax is shown
        // instead by GrandTotal as an "includes tax" note. Both use the tag "tax_total", but
        // taxIncluded lets only one of them appear.
        model.taxTotal.takeIf { model.hasNonNullAmounts() && !model.taxIncluded }?.let {
            TaxRow(
                modifier = Modifier.testTag("tax_total"),
                label = stringResource(R.string.shoppingcart_taxes),
                amount = it
            )
        }
        model.serviceFees.filter { !it.isTaxIncluded }.forEach {
            OrderServiceFeeRow(
                serviceFeeData = it,
                onInfoClick = onServiceInfoClick,
            )
        }
        model.accountTotal?.let {
            CreditRow(
                modifier = Modifier.testTag("account_total"),
                label = stringResource(R.string.account_credit_label),
                amount = it
            )
        }
        model.giftCardTotal?.let {
            CreditRow(
                modifier = Modifier.testTag("gift_card_total"),
                label = stringResource(R.string.gift_card_label),
                amount = it
            )
        }
    }
}

/**
 * Public, unlike the other rows: label and info icon on the left, the fee amount on the right, all
 * at 12sp caption style.
 */
@Composable
fun OrderServiceFeeRow(serviceFeeData: CheckoutViewData.TotalDueViewData.ServiceFeeData, onInfoClick: (CheckoutAction) -> Unit, modifier: Modifier = Modifier) {
    Row(modifier = modifier, verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.SpaceBetween) {
        Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.Start) {
            Text(text = serviceFeeData.serviceFeeLabel, fontSize = 12.sp, style = MaterialTheme.typography.caption)
            Spacer(modifier = Modifier.width(6.dp))
            Icon(
                modifier = Modifier
                    .size(12.dp)
                    .clickable {
                        // The click sends the whole ServiceFeeData wrapped in ServiceFeeInfo, so
                        // the handler gets the fee that was tapped without any lookup.
                        onInfoClick.invoke(
                            CheckoutAction.ServiceFeeInfo(serviceFeeData)
                        )
                    },
                painter = painterResource(R.drawable.ic_info_black),
                contentDescription = "Service Fee Information",
                tint = MaterialTheme.colors.onSurface
            )
        }

        // The weighted spacer takes the leftover width and pushes the amount to the far end of the
        // row.
        Spacer(modifier = Modifier.weight(1f))

        Text(
            text = serviceFeeData.serviceFeeAmount,
            fontSize = 12.sp,
            style = MaterialTheme.typography.caption)
    }

}

/**
 * Used for reductions such as discount, account credit and gift card; the label is italic and the
 * amount is passed through the applied_amount_format string.
 */
@Composable
private fun CreditRow(label: String, amount: String?, modifier: Modifier = Modifier) {
    Row(
        modifier = modifier,
        horizontalArrangement = CheckoutScreen.Style.rowArrangement(),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            text = label,
            fontSize = 16.sp,
            fontStyle = FontStyle.Italic
        )

        Spacer(modifier = Modifier.weight(1f))

        // A null amount leaves just the label; the row itself is still drawn.
        amount?.let {
            Text(
                text = stringResource(R.string.applied_amount_format, amount),
                fontSize = 16.sp
            )
        }
    }
}

/**
 * 16sp plain row, used for both the subtotal and today's total.
 */
@Composable
private fun TotalRow(label: String, amount: String?, modifier: Modifier = Modifier) {
    Row(
        modifier = modifier,
        horizontalArrangement = CheckoutScreen.Style.rowArrangement(),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            text = label,
            fontSize = 16.sp
        )
        Spacer(modifier = Modifier.weight(1f))
        amount?.let {
            Text(
                text = amount,
                fontSize = 16.sp
            )
        }
    }
}

/**
 * Same layout as TotalRow but at 12sp, so tax lines read as secondary to the totals.
 */
@Composable
private fun TaxRow(label: String, amount: String?, modifier: Modifier = Modifier) {
    Row(
        modifier = modifier,
        horizontalArrangement = CheckoutScreen.Style.rowArrangement(),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            text = label,
            fontSize = 12.sp
        )
        Spacer(modifier = Modifier.weight(1f))
        amount?.let {
            Text(
                text = amount,
                fontSize = 12.sp
            )
        }
    }
}

/**
 * The included-tax note comes right after today's total and only when taxTotal is non-null and
 * taxIncluded is true.
 */
@Composable
private fun GrandTotal(model: CheckoutViewData.TotalDueViewData, modifier: Modifier = Modifier) {
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.Start
    ) {
        model.todaysTotal?.let {
            TotalRow(
                modifier = Modifier.testTag("grand_total"),
                label = stringResource(R.string.todays_total_label),
                amount = it
            )
        }
        model.taxTotal?.let {
            if(model.taxIncluded){
                TaxRow(
                    modifier = Modifier.testTag("tax_total"),
                    label = stringResource(R.string.includes_tax),
                    amount = it
                )
            }
        }
    }
}

/**
 * Plain equality, so when both values are null they count as the same and the subtotal row is left
 * out.
 */
private fun CheckoutViewData.TotalDueViewData.isSubtotalSameAsTotal(): Boolean =
    subTotal == todaysTotal

// Whether any of the itemized amounts is non-null; the tax only counts when it is not included.
private fun CheckoutViewData.TotalDueViewData.hasNonNullAmounts(): Boolean = sequenceOf(
    discountTotal, accountTotal, giftCardTotal, serviceFees.size,
    if(taxIncluded) { null } else taxTotal
).filterNot { it == null }.count() > 0
