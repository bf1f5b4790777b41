package com.weldaza.fma.views

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.view.ViewGroup
import android.widget.EditText
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.ViewModelProvider
import app.action.CheckoutViewData
import backend.StandInBackend
import com.galrelor.android.api.sales.model.payments.PaymentMethod
import com.galrelor.android.api.sales.model.pos.catalog.CatalogItem
import com.galrelor.android.auth.okhttp.domain.interactor.param.TokenStorage
import com.galrelor.android.auth.okhttp.domain.model.AccessToken
import com.weldaza.fma.core.data.remote.model.Gym
import com.weldaza.fma.core.di.signInModule
import com.weldaza.fma.views.viewmodels.CheckoutAction
import com.weldaza.fma.views.viewmodels.CheckoutValues
import com.weldaza.fma.views.viewmodels.CheckoutViewModel
import credentials.CredentialsManager
import dialog.TodaysTotalDialogFragment
import json.JsonUtils
import java.math.BigDecimal
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.loadKoinModules
import com.weldaza.fma.endWork
import com.weldaza.fma.runEach
import com.weldaza.fma.stopKoinAfterStart
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import payments.PaymentIntentApi

/** The checkout screen started for a catalog item, as the buy screens start it, against the stand-in backend. */
@RunWith(RobolectricTestRunner::class)
class CheckoutActivityTest {
    private lateinit var backend: StandInBackend
    private lateinit var activity: CheckoutActivity
    private lateinit var viewModel: CheckoutViewModel
    private val scope = CoroutineScope(Dispatchers.Main)
    private val views = mutableListOf<CheckoutViewData>()
    private val dropIn = CatalogItem(id = "5001", itemId = 5001, name = "Drop-in Class", salePrice = BigDecimal("25.0"))

    @Before
    fun openCheckout() {
        backend = StandInBackend.start().pointAppHere()
        loadKoinModules(signInModule)
        val app = RuntimeEnvironment.getApplication()
        CredentialsManager.getInstance(app).apply {
            setGyms(listOf(Gym("1", "36601", "Lucky Punch Downtown")))
            setGymId("1")
        }
        val token = AccessToken("x.eyJzdWIiOiI3MDAxIn0.y", null, "Bearer", Long.MAX_VALUE)
        GlobalContext.get().get<TokenStorage>().storeToken(token)
        PaymentIntentApi.setAccessToken(token)

        val intent = CheckoutActivity.createIntent(app, dropIn, CheckoutValues(checkoutName = "buy"))
        val controller = Robolectric.buildActivity(CheckoutActivity::class.java, intent).create()
        activity = controller.get()
        viewModel = ViewModelProvider(activity)[CheckoutViewModel::class.java]
        scope.launch { viewModel.getCheckoutStateFlow().collect { views += it } }
        controller.start().resume().visible()
        waitFor { views.lastOrNull { it is CheckoutViewData.TotalDueViewData && it.todaysTotal != null } }
        // The card on file is paid into the cart after the totals show; checkout waits for it.
        waitFor { views.lastOrNull { it is CheckoutViewData.PaymentMethodViewData && it.paymentIdentifyingLabel?.contains("4242") == true } }
    }

    @After
    fun close() = runEach(
        { endWork(backend) },
        { scope.cancel() },
        { CredentialsManager.getInstance(RuntimeEnvironment.getApplication()).setGymId(null) },
        ::stopKoinAfterStart,
        { backend.stop() },
    )

    private fun <T> waitFor(read: () -> T?): T {
        val deadline = System.currentTimeMillis() + 15_000
        while (read() == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        return checkNotNull(read()) { "nothing came; last views: ${views.takeLast(3)}; requests: ${backend.received.takeLast(12).map { it.first }}" }
    }

    /** The payment row tapped opens the picker, as the screen opens it. */
    private fun openPicker(): Pair<Intent, POSSelectPaymentsActivity> {
        waitFor { activity.window.decorView.takeIf { tap(it, "Card ending in 4242") } }
        val started = waitFor { shadowOf(activity).nextStartedActivityForResult }.intent
        return started to Robolectric.buildActivity(POSSelectPaymentsActivity::class.java, started).setup().get()
    }

    private fun returnFrom(started: Intent, picker: Activity) =
        shadowOf(activity).receiveResult(started, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)

    @Test
    fun `account credit picked in the payment picker is paid into the cart and shown`() {
        val (started, picker) = openPicker()
        waitFor { picker.window.decorView.takeIf { tap(it, "Account credit") } }
        returnFrom(started, picker)
        waitFor { views.lastOrNull { it is CheckoutViewData.AccountCreditViewData && !it.noAccountCreditApplied && it.accountCreditAmount == "$20.00" } }
    }

    @Test
    fun `account credit smaller than the total pays its part, the card the rest, and BUY pays with both`() {
        val (started, picker) = openPicker()
        assertTrue(tap(picker.window.decorView, "Account credit"))
        returnFrom(started, picker)
        waitFor { views.lastOrNull { it is CheckoutViewData.TotalDueViewData && it.accountTotal == "$20.00" && it.todaysTotal == "$6.00" } }
        assertTrue(tap(activity.window.decorView, "BUY", exact = true))
        waitFor { activity.isFinishing.takeIf { it } }
        assertEquals(555, shadowOf(activity).resultCode)
        val sent = backend.store.collection("salesCarts")[0].asJsonObject.getAsJsonArray("payments")
            .associate { it.asJsonObject.getAsJsonObject("paymentMethod")["type"].asString to it.asJsonObject["requested"].asBigDecimal.setScale(2) }
        assertEquals(mapOf("Account" to BigDecimal("20.00"), "CreditCard" to BigDecimal("6.00")), sent)
        assertEquals(0, backend.store.find("clients", "userId", "7001")!!["accountCredit"].asBigDecimal.signum())
    }

    @Test
    fun `a card added from the picker's card form becomes the checkout's`() {
        val (started, picker) = openPicker()
        waitFor { picker.window.decorView.takeIf { tap(it, "Add card") } }
        val formStarted = waitFor { shadowOf(picker).nextStartedActivityForResult }.intent
        val form = Robolectric.buildActivity(AddPaymentCardActivity::class.java, formStarted).setup().get()
        val fields = form.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ViewGroup
        listOf("Alex Kim", "4111111111111111", "09", "2031").forEachIndexed { i, text -> (fields.getChildAt(i) as EditText).setText(text) }
        fields.getChildAt(4).performClick()
        shadowOf(picker).receiveResult(formStarted, shadowOf(form).resultCode, shadowOf(form).resultIntent)
        returnFrom(started, picker)
        waitFor { views.lastOrNull { it is CheckoutViewData.PaymentMethodViewData && it.paymentIdentifyingLabel?.contains("1111") == true } }
    }

    private fun android.view.View.composeRoot(): ViewRootForTest? = this as? ViewRootForTest
        ?: (this as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { group.getChildAt(it).composeRoot() } }

    private fun SemanticsNode.tagged(tag: String): SemanticsNode? =
        takeIf { config.getOrNull(SemanticsProperties.TestTag) == tag } ?: children.firstNotNullOfOrNull { it.tagged(tag) }

    @Test
    fun `an applied gift card shows its row and is removed from it`() {
        viewModel.selectionClicked(CheckoutAction.GiftCardUpdated("GIFT-1000"))
        val root = activity.window.decorView.composeRoot()!!.semanticsOwner
        val remove = waitFor { root.unmergedRootSemanticsNode.tagged("gift_card")?.tagged("remove") }
        remove.config[SemanticsActions.OnClick].action?.invoke()
        fun payments() = backend.store.collection("salesCarts")[0].asJsonObject.getAsJsonArray("payments").map { it.asJsonObject.getAsJsonObject("paymentMethod")["type"].asString }
        waitFor { payments().takeIf { "GiftCard" !in it && "CreditCard" in it } }
        waitFor { (views.last { it is CheckoutViewData.GiftCardViewData } as CheckoutViewData.GiftCardViewData).takeIf { it.gcAmountToShow == null } }
    }

    @Test
    fun `paying returns 555 with the product and the buyer's name`() {
        viewModel.selectionClicked(CheckoutAction.Checkout)
        waitFor { activity.isFinishing.takeIf { it } }
        val result = shadowOf(activity)
        assertEquals(555, result.resultCode)
        assertEquals("Drop-in Class", result.resultIntent.getStringExtra("ShoppingCart.ARG_PRODUCT_NAME"))
        assertEquals("Alex Kim", result.resultIntent.getStringExtra("ShoppingCart.ARG_USER_FIRST_NAME"))
    }

    @Test
    fun `a declining card shows the failure dialog and the checkout stays open`() {
        val card = PaymentMethod(id = 803, type = "CreditCard", name = "Visa 0002", cardType = "Visa", cardLastFour = "0002")
        viewModel.addNewPaymentMethod(Intent().putExtra("ADD_CARD_EXTRA", JsonUtils.toJson(card)))
        waitFor { views.lastOrNull { it is CheckoutViewData.PaymentMethodViewData && it.paymentIdentifyingLabel?.contains("0002") == true } }

        viewModel.selectionClicked(CheckoutAction.Checkout)
        waitFor { activity.supportFragmentManager.findFragmentByTag("CHECKOUT_FAILURE_DIALOG_TAG") as? TodaysTotalDialogFragment<*> }
        assertFalse(activity.isFinishing)
    }

    @Test
    fun `turning down the card authentication closes the checkout with 667`() {
        val card = PaymentMethod(id = 802, type = "CreditCard", name = "MasterCard 3155", cardType = "MasterCard", cardLastFour = "3155")
        viewModel.addNewPaymentMethod(Intent().putExtra("ADD_CARD_EXTRA", JsonUtils.toJson(card)))
        waitFor { views.lastOrNull { it is CheckoutViewData.PaymentMethodViewData && it.paymentIdentifyingLabel?.contains("3155") == true } }

        viewModel.selectionClicked(CheckoutAction.Checkout)
        val prompt = waitFor { ShadowDialog.getLatestDialog() as? AlertDialog }
        prompt.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(667, shadowOf(activity).resultCode)
        assertTrue(activity.isFinishing)
    }
}
