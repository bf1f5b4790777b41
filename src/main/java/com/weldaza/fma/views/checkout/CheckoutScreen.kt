/*
 * Renders the checkout screen as a scrolling column of sections above a fixed call-to-action area,
 * with a blocking progress dialog while the view model reports loading. CheckoutScreen seeds a
 * CheckoutScreenState from the view model's selected payment header. It then collects the view
 * model's checkout flow and replaces one field of that state for each emitted view data.
 * CheckoutScreenLayout keeps no state of its own: it reads that state, decides which sections
 * appear and turns taps into CheckoutAction values sent up through onCheckoutAction. The private
 * helpers resolve string resources for the fine print and build the legal text shown under the
 * button.
 */
package com.weldaza.fma.views.checkout

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTagsAsResourceId
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextLinkStyles
import androidx.compose.ui.text.fromHtml
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import app.action.CheckoutViewData
import org.koin.androidx.compose.getViewModel
import com.weldaza.fma.core.compose.AppTopAppBar
import com.weldaza.fma.core.compose.theme.AppColors
import com.weldaza.fma.core.flags.isLocationBlockedForUser
import com.weldaza.fma.views.viewmodels.CheckoutAction
import com.weldaza.fma.views.viewmodels.CheckoutViewModel
import com.weldaza.luckypunch36601.R

/**
 * Owns the screen state and connects the view model to the layout. Back navigation and checkout
 * actions are forwarded to the caller's lambdas instead of being handled here.
 */
@Composable
fun CheckoutScreen(
    modifier: Modifier = Modifier,
    viewModel: CheckoutViewModel = getViewModel(),
    onNavigateBack: () -> Unit,
    onCheckoutAction: (CheckoutAction) -> Unit,
) {
    val context = LocalContext.current
    // This is read on every recomposition, but only the first value reaches uiState, because
    // remember runs its initializer once. Later header changes arrive only through the checkout
    // flow.
    val headerData = viewModel.getSelectedPaymentViewData(context)
    val isLoading by viewModel.isLoadingFlow().collectAsState()
    // Starts with only the header filled. Every other section keeps the default
    // CheckoutScreenState gives it until the flow emits data for that section.
    var uiState by remember { mutableStateOf(CheckoutScreenState(header = headerData)) }

    // Merge each emitted view data into the screen state.
    LaunchedEffect(Unit) {
        // Keyed on Unit, so collection starts once when the screen enters composition and is
        // cancelled when it leaves. Each emission copies the latest uiState and swaps one field,
        // so sections arriving in any order accumulate. For example, a ServiceViewData followed by
        // a TotalDueViewData leaves both set.
        viewModel.getCheckoutStateFlow().collect { viewData ->
            uiState = when (viewData) {
                is CheckoutViewData.HeaderViewData -> uiState.copy(header = viewData)
                is CheckoutViewData.ServiceViewData -> uiState.copy(service = viewData)
                is CheckoutViewData.ProfileInformationViewData -> uiState.copy(profileInfo = viewData)
                is CheckoutViewData.PaymentMethodViewData -> uiState.copy(paymentMethod = viewData)
                is CheckoutViewData.DisclaimerViewData -> uiState.copy(purchaseMessageViewData = viewData)
                is CheckoutViewData.TotalDueViewData -> uiState.copy(orderTotal = viewData)
                is CheckoutViewData.ContractViewData -> uiState.copy(contract = viewData)
                is CheckoutViewData.AdjustmentViewData -> when (viewData) {
                    is CheckoutViewData.PromoCodeViewData -> uiState.copy(promoCode = viewData)
                    is CheckoutViewData.AccountCreditViewData -> uiState.copy(accountCredit = viewData)
                    is CheckoutViewData.GiftCardViewData -> uiState.copy(giftCard = viewData)
                    else -> uiState
                }
                is CheckoutViewData.CtaViewData -> uiState.copy(cta = viewData)
                // EmptyViewData carries nothing, so the current state is kept unchanged, as it is
                // for adjustment subtypes other than the three matched above.
                CheckoutViewData.EmptyViewData -> uiState
            }
        }
    }

    Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
        AppTopAppBar(
            title = stringResource(R.string.checkout_title),
            onBackClick = onNavigateBack,
        )

        // The caller's modifier goes to the layout, not to this outer column, so the top bar is
        // not affected by it.
        CheckoutScreenLayout(
            uiState = uiState,
            modifier = modifier,
            onCheckoutAction = { action -> onCheckoutAction(action) },
        )
    }

    // Drawn after the column so the dialog covers the whole screen while isLoading is true.
    if (isLoading) {
        LoadingOverlay()
    }
}

/**
 * Depends only on its parameters, so it can be previewed or tested by passing a
 * CheckoutScreenState directly.
 */
@OptIn(ExperimentalComposeUiApi::class)
@Composable
fun CheckoutScreenLayout(
    uiState: CheckoutScreenState,
    modifier: Modifier = Modifier,
    onCheckoutAction: (CheckoutAction) -> Unit
) {
    val context = LocalContext.current
    // Both texts are resolved on every recomposition. purchaseMessage is null when the disclaimer
    // has no resource id, and contractLegalText is null unless the location check passes.
    val purchaseMessage = purchaseMessage(purchaseMessageViewData = uiState.purchaseMessageViewData, context = context)
    val contractLegalText = contractLegalText(context)

    // testTagsAsResourceId exposes the test tags below as resource ids to UI automation tools
    // outside Compose.
    Column(
        modifier = modifier
            .semantics { testTagsAsResourceId = true }
            .testTag("checkout_screen")
            .fillMaxSize()
            .background(AppColors.background()),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // weight(1f) gives the scrolling sections all the height left after the CTA area, so the
        // button stays at the bottom while the sections scroll.
        Column(
            modifier = Modifier
                .weight(1f)
                .verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            CheckoutSpacing()

            // header
            if (!with(CheckoutViewData.EmptyViewData) { uiState.header.isHeaderEmpty }) {
                // The header and its trailing spacer are skipped together when isHeaderEmpty, an
                // extension resolved in EmptyViewData's scope, reports the header as empty.
                CheckoutSection { checkoutHeader(headerData = uiState.header, modifier = Modifier.testTag("header")) }
                CheckoutSpacing()
            }

            // service
            CheckoutSection { ServiceLayout(uiState.service) }

            // user — skip when there's no user name to display
            if (!uiState.profileInfo.userName.isNullOrEmpty()) {
                // The spacer sits inside the condition, so a missing user name leaves no extra
                // gap.
                CheckoutSpacing()
                CheckoutSection {
                    checkoutUser(
                        userData = uiState.profileInfo,
                        modifier = Modifier.testTag("user"),
                        onSelectUserTapped = {}
                    )
                }
            }

            // adjustments
            CheckoutSpacing()

            // promoCode
            CheckoutSection(condition = uiState.promoCode.isSupported) {
                // Shown only when the promo code data reports it is supported. Removal is sent
                // upward as RemovePromoCode.
                promoCodeLayout(
                    promoCodeViewData = uiState.promoCode,
                    modifier = Modifier.testTag("promo_code"),
                    onPromoCodeChanged = { onCheckoutAction(CheckoutAction.PromoCodeEntered("")) },
                    onPromoCodeRemoved = { onCheckoutAction(CheckoutAction.RemovePromoCode) },
                )
            }

            // addGiftCard
            CheckoutSection(condition = uiState.giftCard.isSupported) {
                // The add-gift-card row depends only on support, while the applied gift card below
                // also needs gcAmountToShow. Both can therefore appear at once when an amount
                // exists.
                addPaymentActionLayout(
                    addPaymentActionViewData = uiState.giftCard,
                    modifier = Modifier.testTag("add_gift_card"),
                    onClick = { onCheckoutAction(CheckoutAction.GiftCardUpdated("")) },
                )
            }

            // giftCard
            CheckoutSection(
                condition = uiState.giftCard.isSupported && uiState.giftCard.gcAmountToShow != null
            ) {
                giftCardLayout(
                    giftCardViewData = uiState.giftCard,
                    modifier = Modifier.testTag("gift_card"),
                    onRedeemGiftCard = { onCheckoutAction(CheckoutAction.GiftCardConfirmed) },
                    onGiftCardRemoved = { onCheckoutAction(CheckoutAction.GiftCardConfirmed) },
                )
            }

            // accountCredit
            CheckoutSection(
                condition = uiState.accountCredit.isSupported && (!uiState.accountCredit.noAccountCreditApplied || !uiState.accountCredit.accountCreditId.isNullOrBlank())
            ) {
                // Shown when account credit is supported and either credit is applied or an id is
                // present. For example, isSupported true, noAccountCreditApplied true and
                // accountCreditId "abc" still shows it, while a blank id with nothing applied
                // hides it. A null id is sent as an empty string.
                accountCreditLayout(
                    accountCreditViewData = uiState.accountCredit,
                    modifier = Modifier.testTag("account_credit"),
                    onApplyAccountCredit = { onCheckoutAction(CheckoutAction.AccountCredit(uiState.accountCredit.accountCreditId.orEmpty(), false)) },
                    onAccountCreditRemoved = { onCheckoutAction(CheckoutAction.AccountCredit(uiState.accountCredit.accountCreditId.orEmpty(), false)) },
                )
            }

            // paymentMethods
            CheckoutSpacing()

            // Always shown, unlike the conditional adjustment sections above it.
            CheckoutSection {
                paymentMethodLayout(
                    paymentMethodViewData = uiState.paymentMethod,
                    modifier = Modifier.testTag("payment_method"),
                    onSelectPaymentMethod = { onCheckoutAction(CheckoutAction.Submit) },
                )
            }

            // totalDue
            if (uiState.orderTotal.todaysTotal != null) {
                // Appears only once a today's total exists. TotalDueLayout receives
                // onCheckoutAction directly so it can emit its own actions.
                CheckoutSection {
                    TotalDueLayout(
                        model = uiState.orderTotal,
                        modifier = Modifier.testTag("total_due"),
                        onServiceInfoClick = onCheckoutAction,
                    )
                }
            }
        }

        // The whole CTA area, fine print included, is left out until the CTA data carries a label
        // resource.
        if (uiState.cta.ctaTextResource != null) {
            // isError follows the disclaimer type rather than the CTA data, so a
            // PaymentErrorPurchaseDisclaimer marks the button area as an error.
            val ctaState = CtaState(
                buttonLabel = uiState.cta.ctaTextResource,
                isError = uiState.purchaseMessageViewData is CheckoutViewData.DisclaimerViewData.PaymentErrorPurchaseDisclaimer,
                ctaEnabled = uiState.cta.ctaEnabled,
                finePrint = purchaseMessage,
                formattedFinePrint = contractLegalText,
            )
            Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
                CheckoutSection(modifier = Modifier.weight(2f), showBottomDivider = false) {
                    CtaLayout(ctaState, onClick = { onCheckoutAction(CheckoutAction.Checkout) })
                }
            }
        }
    }
}

@Composable
private fun CheckoutSpacing() {
    // Shared 8 dp gap between sections, defined once so every gap matches.
    Spacer(modifier = Modifier.height(8.dp))
}

@Preview
@Composable
private fun LoadingOverlay() {
    // The empty onDismissRequest means back presses and outside taps do not close the dialog. It
    // disappears only when isLoading turns false and the caller stops composing it.
    Dialog(
        onDismissRequest = { /* block dismissal */ }
    ) {
        CircularProgressIndicator()
    }
}

/**
 * Turns the disclaimer into display text. The when has no else branch, so a new DisclaimerViewData
 * subtype will not compile here until it is handled. Each branch returns null when its resource id
 * is null.
 */
private fun purchaseMessage(
    purchaseMessageViewData: CheckoutViewData.DisclaimerViewData,
    context: Context
): String? =
    when (purchaseMessageViewData) {
        is CheckoutViewData.DisclaimerViewData.PurchaseDisclaimer -> {
            purchaseMessageViewData.purchaseDisclaimer?.let { context.getString(it) }
        }

        is CheckoutViewData.DisclaimerViewData.PollingPurchaseDisclaimer -> {
            // The format string receives the polling minutes and the resolved app name. A null
            // appName resource id passes null as the second format argument.
            purchaseMessageViewData.purchaseDisclaimerText?.let {
                context.getString(
                    it,
                    purchaseMessageViewData.pollingMinutes,
                    purchaseMessageViewData.appName?.let { appName -> context.getString(appName) }
                )
            }
        }

        is CheckoutViewData.DisclaimerViewData.PaymentErrorPurchaseDisclaimer -> {
            purchaseMessageViewData.purchaseErrorMessage?.let {
                // The payment method name is formatted into the error message resource.
                context.getString(it, purchaseMessageViewData.paymentMethodName)
            }
        }
    }

@Composable
private fun contractLegalText(context: Context): AnnotatedString? {
    // Returns null, so no legal text is shown, unless isLocationBlockedForUser reports true for
    // this context.
    if (!isLocationBlockedForUser(context)) {
        return null
    }

    val address = context.getString(R.string.contract_checkout_legal)
    // Parses the HTML resource into an AnnotatedString so its links are styled with the app's link
    // color. The string is rebuilt on each recomposition.
    return AnnotatedString.fromHtml(
        htmlString = address,
        linkStyles = TextLinkStyles(style = SpanStyle(color = AppColors.link())),
    )
}
