/*
 * Hosts the checkout screen. It reads a CheckoutInitializer from the launching intent, hands it to
 * CheckoutViewModel and renders CheckoutScreen in Compose. Actions from the screen go either
 * straight to the view model's selectionClicked, or first through an input or confirmation dialog
 * whose button later calls selectionClicked. The view model answers through three flows: one of
 * callbacks run against this activity, one of CheckoutEvent values that drive dialogs, toasts and
 * finishing, and one of cart state. Payment selection and SCA authentication run in other
 * activities through result launchers, and their outcomes are fed back into the view model.
 */
package com.weldaza.fma.views

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.InputType
import android.widget.Toast
import androidx.activity.compose.setContent
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import credentials.CredentialsManager
import com.weldaza.fma.core.compose.AlertDialogData
import com.weldaza.fma.core.compose.CustomAlertDialog
import com.weldaza.fma.core.compose.theme.AppTheme
import com.weldaza.fma.feature.common.activity.BmaAppCompatActivity
import com.weldaza.fma.model.LocationMBOSettings
import com.weldaza.fma.util.DialogUtils
import com.weldaza.fma.util.KeyboardUtils
import com.weldaza.fma.views.checkout.CheckoutScreen
import com.weldaza.fma.views.fragments.dialogs.InputDialogFragment
import com.weldaza.fma.views.viewmodels.CheckoutAction
import com.weldaza.fma.views.viewmodels.CheckoutEvent
import com.weldaza.fma.views.viewmodels.CheckoutInitializer
import com.weldaza.fma.views.viewmodels.CheckoutValues
import com.weldaza.fma.views.viewmodels.CheckoutViewModel
import com.weldaza.luckypunch36601.R
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.galrelor.android.api.sales.model.pos.catalog.CatalogItem
import com.galrelor.connect.utils.POSPaymentUtils
import dialog.TodaysTotalDialogFragment
import json.JsonUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.koin.androidx.viewmodel.ext.android.viewModel
import app.action.ErrorType

class CheckoutActivity : BmaAppCompatActivity() {

    private val viewModel: CheckoutViewModel by viewModel()
    /**
     * Each dialog reference is looked up again by tag before it is shown, so a dialog the
     * FragmentManager restored after recreation is reused rather than added a second time.
     */
    private var promoCodeDialog: InputDialogFragment? = null
    private var giftCardDialog: InputDialogFragment? = null
    private var accountCreditDialog: TodaysTotalDialogFragment<*>? = null
    private var checkoutFailureDialog: TodaysTotalDialogFragment<*>? = null
    /**
     * Mirrors the latest cart state: true unless that state reports noPaymentMethodAvailable.
     */
    private var paymentEnabled = false

    /**
     * Result of the payment-selection activity. Only RESULT_OK with non-null data reaches
     * addNewPaymentMethod; a cancelled result or one with no data leaves the view model untouched.
     */
    private val changePaymentLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            result.data?.let(viewModel::addNewPaymentMethod)
        }
    }

    /**
     * Result of the SCA custom tab. Only RESULT_OK sends ScaCompleted to the view model; any other
     * result code produces no action here.
     */
    private val scaLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            viewModel.selectionClicked(CheckoutAction.ScaCompleted)
        }
    }

    /**
     * These tags key the dialogs in the FragmentManager. The failure tag is shared by the failure
     * and expired dialogs, so at most one of those two is found under it.
     */
    private val promoCodeDialogTag = "PROMO_CODE_DIALOG_TAG"
    private val giftCardDialogTag = "GIFT_CARD_DIALOG_TAG"
    private val giftCardConfirmationDialogTag = "GIFT_CARD_CONFIRMATION_DIALOG_TAG"
    private val accountCreditDialogTag = "ACCOUNT_CREDIT_CONFIRMATION_DIALOG_TAG"
    private val checkoutFailureDialogTag = "CHECKOUT_FAILURE_DIALOG_TAG"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing extra and an extra that yields a null initializer both end in finishCheckout,
        // so initializeCheckout only ever receives a non-null initializer. The rest of onCreate
        // still runs after finish is requested.
        if (intent.hasExtra("ARG_INITIALIZER")) {
            LocationMBOSettings.getLocale(CredentialsManager.getInstance(this).getLocationSettings())
            // The typed getParcelable overload exists from API 33 on; older versions use the
            // untyped form with a reified type.
            val initializer = if (Build.VERSION.SDK_INT >= 33) {
                intent.extras?.getParcelable("ARG_INITIALIZER", CheckoutInitializer::class.java)
            } else {
                intent.extras?.getParcelable<CheckoutInitializer>("ARG_INITIALIZER")
            }
            if (initializer != null) {
                viewModel.initializeCheckout(initializer)
            } else {
                finishCheckout()
            }
        } else {
            finishCheckout()
        }

        lifecycleScope.launch {
            // Collection restarts whenever the lifecycle reaches CREATED again. Each item emitted
            // is a function that is invoked with this activity, which lets the view model trigger
            // work that needs an Activity.
            repeatOnLifecycle(Lifecycle.State.CREATED) {
                viewModel.hookActivityFlow().collect { action ->
                    action(this@CheckoutActivity)
                }
            }
        }

        // Events are collected only while the activity is at least started, so dialogs and toasts
        // are not raised while it is stopped.
        lifecycleScope.launchWhenStarted {
            viewModel.getActivityFlow().collect { event ->
                when (event) {
                    is CheckoutEvent.CheckoutComplete -> {
                        // The order matters: applyPromoOrCheckout runs first, then result code 555
                        // and the cart extras are set before finish, so the caller receives them.
                        viewModel.applyPromoOrCheckout()
                        returnCartResult()
                        finish()
                    }
                    is CheckoutEvent.ScaRequired -> showScaDialog(event.url)
                    is CheckoutEvent.Error -> showCheckoutError(event)
                    is CheckoutEvent.Message -> showErrorToast(event.res)
                    is CheckoutEvent.Info -> Toast.makeText(this@CheckoutActivity, event.message, Toast.LENGTH_SHORT).show()
                    is CheckoutEvent.AddPaymentRequired -> showAddPaymentMethodDialog()
                    is CheckoutEvent.AlertRequested -> {
                        showCustomAlertDialog()
                    }
                }
            }
        }

        // This collector has no lifecycle gate and runs for as long as lifecycleScope is active.
        lifecycleScope.launch {
            viewModel.getCartStateFlow().collect { method ->
                paymentEnabled = !method.noPaymentMethodAvailable
            }
        }

        setContent {
            AppTheme {
                // Back navigation goes through the dispatcher, so any registered back callbacks
                // still apply.
                CheckoutScreen(
                    viewModel = viewModel,
                    onNavigateBack = onBackPressedDispatcher::onBackPressed,
                    onCheckoutAction = { action ->
                        when {
                            // Submit is not forwarded to the view model. It refreshes the credit
                            // card state and then opens payment selection.
                            action == CheckoutAction.Submit -> submitPayment()
                            // A code arriving from the screen only opens the input dialog. The
                            // code the user types there is what gets forwarded, as a new
                            // GiftCardUpdated or PromoCodeEntered action.
                            action is CheckoutAction.GiftCardUpdated -> {
                                showGiftCardDialog(action.code.isNotBlank())
                            }
                            action is CheckoutAction.PromoCodeEntered -> {
                                showPromoCodeDialog(action.code.isNotBlank())
                            }
                            action is CheckoutAction.AccountCredit -> {
                                // An unconfirmed action opens the confirmation dialog, whose
                                // positive button sends AccountCredit(id, false). A confirmed one
                                // is re-sent directly as AccountCredit(id, true).
                                if (action.confirmed.not()) {
                                    showAccountCreditDialog(action.creditId)
                                } else {
                                    viewModel.selectionClicked(CheckoutAction.AccountCredit(action.creditId, true))
                                }
                            }
                            action is CheckoutAction.GiftCardConfirmed -> {
                                // The user is asked first only when the cart is not yet paid in
                                // full and the alternate payment is valid. For example, a partly
                                // paid cart with a valid alternate payment shows the dialog, while
                                // a cart paid in full forwards the action at once.
                                if (viewModel.isCartPaidInFull().not() && viewModel.isAlternatePaymentValid()) {
                                    showGiftCardConfirmationDialog()
                                } else {
                                    viewModel.selectionClicked(action)
                                }
                            }

                            action is CheckoutAction.ServiceFeeInfo -> {
                                // The service-fee explanation is shown locally. A null description
                                // becomes an empty message.
                                val alertDialog = CustomAlertDialog()
                                alertDialog.show(
                                    AlertDialogData.Message(
                                        this@CheckoutActivity,
                                        title = action.info.serviceFeeLabel,
                                        message = action.info.serviceFeeDescription ?: ""
                                    ),
                                    null
                                )
                            }
                            else -> viewModel.selectionClicked(action)
                        }
                    }
                )
            }
        }
    }

    private fun finishCheckout() {
        // Result code 667 carries no data intent. Every abort path ends here: a missing
        // initializer, cancelling SCA, or the expired dialog's button.
        setResult(667)
        finish()
    }

    private fun openScaTab(url: String) {
        scaLauncher.launch(SCACustomTabActivity.createIntent(this, url))
    }

    private fun navigateToChangePayment() {
        // The intent is built and launched inside a lifecycleScope coroutine, so the launch waits
        // for the intent and is dropped if the activity is destroyed first.
        lifecycleScope.launch {
            val intent = viewModel.createIntentForSelectPaymentsActivity(this@CheckoutActivity)
            changePaymentLauncher.launch(intent)
        }
    }

    private fun showCheckoutError(errorEvent: CheckoutEvent.Error) {
        // A promo code error whose exception maps to a message resource shows that message as a
        // toast. A promo error with no exception or no mapping falls back to the failure dialog.
        // Loading errors show the expired dialog, and every other type shows the failure dialog.
        when (val type = errorEvent.error.errorType) {
            is ErrorType.PromoCodeError -> {
                val promoCodeErrorResId =
                    type.exception?.let(POSPaymentUtils::getErrorMessageRes)
                if (promoCodeErrorResId != null) {
                    Toast.makeText(
                        this,
                        getString(promoCodeErrorResId),
                        Toast.LENGTH_SHORT
                    ).show()
                } else {
                    showCheckoutFailureDialog()
                }
            }
            is ErrorType.Loading -> {
                showCheckoutExpiredDialog()
            }
            else -> {
                showCheckoutFailureDialog()
            }
        }
    }

    private fun showErrorToast(errorStringId: Int) {
        Toast.makeText(this, errorStringId, Toast.LENGTH_SHORT).show()
    }

    private fun submitPayment() {
        // The credit card state is updated before payment selection opens, so the view model has
        // it ready when it builds the selection intent.
        viewModel.updateCreditCardState()
        navigateToChangePayment()
    }

    private fun returnCartResult() {
        // These extra keys are what the caller reads once it receives result code 555.
        val result = Intent().apply {
            putExtra("ShoppingCart.ARG_PRODUCT_NAME", viewModel.getCartDescription())
            putExtra("ShoppingCart.ARG_USER_FIRST_NAME", viewModel.getSelectedUserDisplayName())
        }
        setResult(555, result)
    }

    private fun showAccountCreditDialog(accountCreditId: String) {
        // A new confirm dialog is created only when none is registered under the tag; either way,
        // the same showDialog call displays it.
        accountCreditDialog =
            supportFragmentManager.findFragmentByTag(accountCreditDialogTag) as TodaysTotalDialogFragment<*>?
        if (accountCreditDialog == null) {
            accountCreditDialog = DialogUtils.showConfirmDialog(
                fm = supportFragmentManager,
                tag = accountCreditDialogTag,
                messageRes = R.string.message_account_credit_usage
            ) { dialog, _ ->
                dialog.dismiss()
                viewModel.selectionClicked(CheckoutAction.AccountCredit(accountCreditId, false))
            }
        }
        accountCreditDialog?.showDialog(supportFragmentManager)
    }

    private fun showAddPaymentMethodDialog() {
        MaterialAlertDialogBuilder(this)
            .setTitle(R.string.please_add_payment_method)
            .setMessage(R.string.add_payment_method_message)
            .setPositiveButton(R.string.button_continue) { dialog, _ ->
                submitPayment()
                // Continue reuses the Submit path and opens payment selection before this dialog
                // is dismissed.
                dialog.dismiss()
            }
            .setNegativeButton(android.R.string.cancel) { dialog, _ ->
                dialog?.dismiss()
            }
            .show()
    }

    private fun showCheckoutFailureDialog() {
        checkoutFailureDialog =
            supportFragmentManager.findFragmentByTag(checkoutFailureDialogTag) as TodaysTotalDialogFragment<*>?
        if (checkoutFailureDialog == null) {
            checkoutFailureDialog = DialogUtils.showAlertDialog(
                fm = supportFragmentManager,
                tag = checkoutFailureDialogTag,
                titleRes = R.string.error_checkout_failed_title,
                messageRes = R.string.error_checkout_failed_message,
                onClickListener = { dialog, _ ->
                    dialog.dismiss()
                }
            )
        }
        // The dialog is shown only when it is known and not visible, so repeated errors do not
        // stack copies. A null reference shows nothing.
        if (checkoutFailureDialog?.isVisible == false) {
            checkoutFailureDialog?.showDialog(supportFragmentManager)
        }
    }

    private fun showGiftCardConfirmationDialog() {
        // There is no tag lookup here: each call builds and shows a new confirm dialog. Its button
        // sends GiftCardConfirmed, which the screen handler would otherwise have forwarded
        // directly.
        DialogUtils.showConfirmDialog(
            fm = supportFragmentManager,
            tag = giftCardConfirmationDialogTag,
            messageRes = R.string.message_gift_card_usage
        ) { dialog, _ ->
            dialog.dismiss()
            viewModel.selectionClicked(CheckoutAction.GiftCardConfirmed)
        }.showDialog(supportFragmentManager)
    }

    private fun showGiftCardDialog(isApplied: Boolean) {
        // The dialog is created once and configured for plain text input; later calls reuse the
        // instance found under its tag.
        giftCardDialog = supportFragmentManager.findFragmentByTag(giftCardDialogTag) as InputDialogFragment?
        if (giftCardDialog == null) {
            val newDialog = InputDialogFragment()
                .setHint(R.string.gift_card_hint)
                .setLabel(R.string.gift_card_label)
                .setMessage(R.string.gift_card_message)
                .setPositiveText(R.string.redeem)
                .setInputType(InputType.TYPE_CLASS_TEXT)
                .setFragmentTag(giftCardDialogTag) as InputDialogFragment
            // On confirm, the keyboard is hidden and non-blank text is sent as GiftCardUpdated.
            // The text is then cleared so the next opening starts empty, and the dialog is always
            // dismissed, even for blank or null text.
            newDialog.setOnConfirm { fragment, view ->
                KeyboardUtils.hideKeyboard(view.context, view)
                val dialog = fragment as? InputDialogFragment
                dialog?.text?.let {
                    if (it.isNotBlank()) {
                        viewModel.selectionClicked(CheckoutAction.GiftCardUpdated(it))
                    }
                    dialog.text = null
                }
                fragment.dismiss()
            }
            giftCardDialog = newDialog
        }
        giftCardDialog?.showDialog(supportFragmentManager)
    }

    private fun showPromoCodeDialog(isApplied: Boolean) {
        promoCodeDialog = supportFragmentManager.findFragmentByTag(promoCodeDialogTag) as InputDialogFragment?
        if (promoCodeDialog == null) {
            val newDialog = InputDialogFragment()
                .setHint(R.string.promo_code_hint)
                .setLabel(R.string.promo_code_title)
                .setInputType(InputType.TYPE_CLASS_TEXT)
                .setMessage(R.string.promo_code_message)
                .setPositiveText(R.string.redeem)
                .setFragmentTag(promoCodeDialogTag) as InputDialogFragment
            // Same flow as the gift card dialog, but non-blank text is sent as PromoCodeEntered.
            newDialog.setOnConfirm { fragment, view ->
                KeyboardUtils.hideKeyboard(view.context, view)
                val dialog = fragment as? InputDialogFragment
                dialog?.text?.let {
                    if (it.isNotBlank()) {
                        viewModel.selectionClicked(CheckoutAction.PromoCodeEntered(it))
                    }
                    dialog.text = null
                }
                fragment.dismiss()
            }
            promoCodeDialog = newDialog
        }

        promoCodeDialog?.showDialog(supportFragmentManager)
    }

    private fun showScaDialog(authorizationUrl: String) {
        // Continue opens the authorization URL in the SCA custom tab. Cancel abandons the whole
        // checkout rather than only closing this dialog.
        MaterialAlertDialogBuilder(this)
            .setMessage(R.string.sca_authentication_message)
            .setPositiveButton(R.string.button_continue) { dialog, _ ->
                openScaTab(authorizationUrl)
                dialog.dismiss()
            }
            .setNegativeButton(android.R.string.cancel) { _, _ ->
                finishCheckout()
            }
            .show()
    }

    private fun showCustomAlertDialog() {
        // Raised for AlertRequested events, using generic content built from this context.
        val alertDialog = CustomAlertDialog()
        alertDialog.show(
            AlertDialogData.Generic(this)
        )
    }

    private fun showCheckoutExpiredDialog() {
        // Because this dialog shares the failure tag, an existing failure dialog found there is
        // reused as it is, with its own text and a button that does not finish.
        checkoutFailureDialog =
            supportFragmentManager.findFragmentByTag(checkoutFailureDialogTag) as TodaysTotalDialogFragment<*>?
        if (checkoutFailureDialog == null) {
            checkoutFailureDialog = DialogUtils.showAlertDialog(
                fm = supportFragmentManager,
                tag = checkoutFailureDialogTag,
                titleRes = R.string.error_checkout_expired_title,
                messageRes = R.string.error_checkout_expired_message,
                onClickListener = { dialog, _ ->
                    dialog.dismiss()
                    finishCheckout()
                }
            )
        }
        if (checkoutFailureDialog?.isVisible == false) {
            checkoutFailureDialog?.showDialog(supportFragmentManager)
        }
    }

    companion object {

        fun createIntent(context: Context, catalogItem: CatalogItem, values: CheckoutValues): Intent =
            Intent(context, CheckoutActivity::class.java).apply {
                // The catalog item is stored as JSON inside CheckoutInitializer.Serialized,
                // together with the values, under the same ARG_INITIALIZER key that onCreate
                // reads.
                putExtra("ARG_INITIALIZER", CheckoutInitializer.Serialized(JsonUtils.toJson(catalogItem), values))
            }
    }
}
