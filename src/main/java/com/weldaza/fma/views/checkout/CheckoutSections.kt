package com.weldaza.fma.views.checkout

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Icon
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.action.CheckoutViewData
import com.weldaza.fma.core.compose.ListItemDivider
import com.weldaza.fma.core.compose.theme.AppColors
import com.weldaza.luckypunch36601.R

/** The scope a checkout section's content is laid out in. */
interface CtaColumnScope : ColumnScope

private class CtaColumnScopeImpl(scope: ColumnScope) : CtaColumnScope, ColumnScope by scope

/** The checkout screen's shared spacing and arrangements. */
object CheckoutScreen {
    class Style(val verticalArrangement: Arrangement.Vertical) {
        fun applyTo(modifier: Modifier): Modifier = modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 12.dp)

        companion object {
            val default = Style(Arrangement.spacedBy(8.dp))

            fun containerModifier(modifier: Modifier): Modifier = default.applyTo(modifier)

            fun rowModifier(modifier: Modifier): Modifier = default.applyTo(modifier)

            fun rowArrangement(): Arrangement.Horizontal = Arrangement.SpaceBetween

            fun subtotalsArrangement(): Arrangement.Vertical = Arrangement.spacedBy(4.dp)
        }
    }
}

/** One section of the checkout screen, with a divider below it; nothing when condition is false. */
@Composable
fun CheckoutSection(
    modifier: Modifier = Modifier,
    condition: Boolean = true,
    showBottomDivider: Boolean = true,
    content: @Composable CtaColumnScope.() -> Unit,
) {
    if (!condition) return
    Column(modifier = modifier.fillMaxWidth()) {
        CtaColumnScopeImpl(this).content()
        if (showBottomDivider) ListItemDivider(startIndent = 0.dp)
    }
}

@Composable
fun CtaColumnScope.checkoutHeader(headerData: CheckoutViewData.HeaderViewData, modifier: Modifier = Modifier) {
    Column(modifier = CheckoutScreen.Style.containerModifier(modifier)) {
        Text(text = headerData.locationName, fontSize = 14.sp, color = AppColors.secondaryText())
        Text(text = headerData.itemName, fontSize = 18.sp)
        headerData.staffName?.takeIf { it.isNotEmpty() }?.let { Text(text = it, fontSize = 14.sp) }
        Text(text = headerData.dateTime, fontSize = 14.sp, color = AppColors.secondaryText())
    }
}

@Composable
fun CtaColumnScope.checkoutUser(
    userData: CheckoutViewData.ProfileInformationViewData,
    modifier: Modifier = Modifier,
    onSelectUserTapped: () -> Unit,
) {
    Row(
        modifier = CheckoutScreen.Style.rowModifier(modifier).clickable(onClick = onSelectUserTapped),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(text = userData.userName.orEmpty(), fontSize = 16.sp)
    }
}

/** A label and amount row that applies on tap, with a remove button once applied. */
@Composable
private fun AdjustmentRow(
    label: String,
    amount: String?,
    applied: Boolean,
    modifier: Modifier,
    onApply: () -> Unit,
    onRemove: () -> Unit,
) {
    Row(
        modifier = CheckoutScreen.Style.rowModifier(modifier).clickable(enabled = !applied, onClick = onApply),
        horizontalArrangement = CheckoutScreen.Style.rowArrangement(),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(text = label, fontSize = 16.sp)
        Row(verticalAlignment = Alignment.CenterVertically) {
            amount?.let { Text(text = it, fontSize = 16.sp) }
            if (applied) {
                Icon(
                    imageVector = Icons.Filled.Close,
                    contentDescription = null,
                    modifier = Modifier.padding(start = 8.dp).testTag("remove").clickable(onClick = onRemove),
                )
            }
        }
    }
}

@Composable
fun CtaColumnScope.promoCodeLayout(
    promoCodeViewData: CheckoutViewData.PromoCodeViewData,
    modifier: Modifier = Modifier,
    onPromoCodeChanged: () -> Unit,
    onPromoCodeRemoved: () -> Unit,
) {
    AdjustmentRow(
        label = promoCodeViewData.promoLabel ?: stringResource(R.string.promo_code_title),
        amount = promoCodeViewData.promoCodeAmount,
        applied = !promoCodeViewData.noPromoCodeApplied,
        modifier = modifier,
        onApply = onPromoCodeChanged,
        onRemove = onPromoCodeRemoved,
    )
}

/** Adding a gift card; shows the balance on hand when there is one. */
@Composable
fun CtaColumnScope.addPaymentActionLayout(
    addPaymentActionViewData: CheckoutViewData.GiftCardViewData,
    modifier: Modifier = Modifier,
    onClick: () -> Unit,
) {
    AdjustmentRow(
        label = stringResource(R.string.gift_card_label),
        amount = addPaymentActionViewData.availableBalance.takeIf { addPaymentActionViewData.displayAvailableBalance },
        applied = false,
        modifier = modifier,
        onApply = onClick,
        onRemove = {},
    )
}

@Composable
fun CtaColumnScope.giftCardLayout(
    giftCardViewData: CheckoutViewData.GiftCardViewData,
    modifier: Modifier = Modifier,
    onRedeemGiftCard: () -> Unit,
    onGiftCardRemoved: () -> Unit,
) {
    AdjustmentRow(
        label = stringResource(R.string.redeem),
        amount = giftCardViewData.gcAmountToShow,
        applied = !giftCardViewData.noGiftCardApplied,
        modifier = modifier,
        onApply = onRedeemGiftCard,
        onRemove = onGiftCardRemoved,
    )
}

@Composable
fun CtaColumnScope.accountCreditLayout(
    accountCreditViewData: CheckoutViewData.AccountCreditViewData,
    modifier: Modifier = Modifier,
    onApplyAccountCredit: () -> Unit,
    onAccountCreditRemoved: () -> Unit,
) {
    val applied = !accountCreditViewData.noAccountCreditApplied
    AdjustmentRow(
        label = stringResource(R.string.account_credit_label),
        amount = if (applied) accountCreditViewData.accountCreditAmount else accountCreditViewData.availableBalance,
        applied = applied,
        modifier = modifier,
        onApply = onApplyAccountCredit,
        onRemove = onAccountCreditRemoved,
    )
}

/** The card (or other method) paying, as its label names it; asks for one when there is none. */
@Composable
fun CtaColumnScope.paymentMethodLayout(
    paymentMethodViewData: CheckoutViewData.PaymentMethodViewData,
    modifier: Modifier = Modifier,
    onSelectPaymentMethod: () -> Unit,
) {
    if (!paymentMethodViewData.showPaymentMethod) return
    Row(
        modifier = CheckoutScreen.Style.rowModifier(modifier).clickable(onClick = onSelectPaymentMethod),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        paymentMethodViewData.paymentMethodIconResource?.let {
            Image(painter = painterResource(it), contentDescription = null)
        }
        val label = paymentMethodViewData.paymentIdentifyingLabel
        Text(
            text = if (label == null || paymentMethodViewData.noPaymentMethodAvailable) {
                stringResource(R.string.please_add_payment_method)
            } else {
                label
            },
            fontSize = 16.sp,
        )
    }
}
