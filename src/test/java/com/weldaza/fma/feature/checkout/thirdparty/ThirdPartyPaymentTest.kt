package com.weldaza.fma.feature.checkout.thirdparty

import android.content.Intent
import android.os.Looper
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.ViewModelProvider
import app.action.CheckoutViewData
import backend.StandInBackend
import com.galrelor.android.api.sales.model.payments.PaymentMethod
import com.galrelor.android.api.sales.model.pos.catalog.CatalogItem
import com.galrelor.android.auth.okhttp.domain.interactor.param.TokenStorage
import com.galrelor.android.auth.okhttp.domain.model.AccessToken
import com.stripe.android.standin.StandInPaymentService
import com.stripe.android.standin.StandInPaymentService.Outcome
import com.weldaza.fma.core.data.remote.model.Gym
import com.weldaza.fma.core.di.signInModule
import com.weldaza.fma.views.CheckoutActivity
import com.weldaza.fma.views.POSSelectPaymentsActivity
import com.weldaza.fma.views.tap
import com.weldaza.fma.views.stripe.StripeWebViewActivity
import com.weldaza.fma.views.viewmodels.CheckoutAction
import com.weldaza.fma.views.viewmodels.CheckoutValues
import com.weldaza.fma.views.viewmodels.CheckoutViewModel
import com.weldaza.luckypunch36601.R
import credentials.CredentialsManager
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

/** Job 6: paying the checkout through the PaymentSheet, Google Pay or a Stripe web method (payment stand-in). */
@RunWith(RobolectricTestRunner::class)
class ThirdPartyPaymentTest {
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
        StandInPaymentService.presented.clear()
    }

    @After
    fun close() = runEach(
        { endWork(backend) },
        { scope.cancel() },
        { StandInPaymentService.answerNext(Outcome.UNPAID) },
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
        return checkNotNull(read())
    }

    private fun checkOutWith(type: String, name: String) {
        viewModel.addNewPaymentMethod(Intent().putExtra("ADD_CARD_EXTRA", JsonUtils.toJson(PaymentMethod(id = 900, type = type, name = name))))
        waitFor { views.lastOrNull { it is CheckoutViewData.PaymentMethodViewData && it.paymentIdentifyingLabel?.contains(name) == true } }
        viewModel.selectionClicked(CheckoutAction.Checkout)
    }

    /** Runs the web payment screen the checkout opened and hands its result back. */
    private fun payOnTheWeb() {
        val started = waitFor { shadowOf(activity).peekNextStartedActivity() }
        assertEquals(StripeWebViewActivity::class.java.name, started.component?.className)
        val web = Robolectric.buildActivity(StripeWebViewActivity::class.java, started).setup().get()
        waitFor { web.isFinishing.takeIf { it } }
        shadowOf(activity).receiveResult(started, shadowOf(web).resultCode, shadowOf(web).resultIntent)
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun cancelledIntents() = backend.store.collection("cancelledPaymentIntents").map { it.asString }

    @Test
    fun `an unpaid WeChat Pay payment, picked from the studio's methods, is cancelled and the checkout says it failed`() {
        waitFor { activity.window.decorView.takeIf { tap(it, "Card ending in 4242") } }
        val started = waitFor { shadowOf(activity).nextStartedActivity }
        val picker = Robolectric.buildActivity(POSSelectPaymentsActivity::class.java, started).setup().get()
        waitFor { picker.window.decorView.takeIf { tap(it, "WeChat Pay") } }
        shadowOf(activity).receiveResult(started, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)
        waitFor { views.lastOrNull { it is CheckoutViewData.PaymentMethodViewData && it.paymentIdentifyingLabel?.contains("WeChat Pay") == true } }
        viewModel.selectionClicked(CheckoutAction.Checkout)
        payOnTheWeb()
        waitFor { views.lastOrNull { it is CheckoutViewData.DisclaimerViewData.PaymentErrorPurchaseDisclaimer } }
        val disclaimer = views.last { it is CheckoutViewData.DisclaimerViewData } as CheckoutViewData.DisclaimerViewData.PaymentErrorPurchaseDisclaimer
        assertEquals(R.string.apm_checkout_failed, disclaimer.purchaseErrorMessage)
        assertEquals("WeChat Pay", disclaimer.paymentMethodName)
        assertTrue(waitFor { cancelledIntents().takeIf { it.isNotEmpty() } }.single().startsWith("pi_standin_"))
        assertFalse(activity.isFinishing)
    }

    @Test
    fun `a cancelled web payment is cancelled at the site and shows the alert`() {
        StandInPaymentService.answerNext(Outcome.CANCELED)
        checkOutWith("PayNow", "PayNow")
        payOnTheWeb()
        val alert = waitFor { ShadowDialog.getLatestDialog() as? AlertDialog }
        assertEquals(activity.getString(R.string.generic_error_message), alert.findViewById<android.widget.TextView>(android.R.id.message)?.text.toString())
        waitFor { cancelledIntents().takeIf { it.isNotEmpty() } }
        assertFalse(activity.isFinishing)
    }

    @Test
    fun `a cancelled or unpaid Google Pay or PaymentSheet payment leaves the cart unpaid`() {
        StandInPaymentService.answerNext(Outcome.CANCELED)
        checkOutWith("GooglePay", "Google Pay")
        waitFor { StandInPaymentService.presented.takeIf { it.size == 1 } }
        viewModel.selectionClicked(CheckoutAction.Checkout)
        waitFor { StandInPaymentService.presented.takeIf { it.size == 2 } }
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(activity.isFinishing)
        assertEquals(0, backend.received.count { it.first.endsWith("/cart/checkout") })
    }

    @Test
    fun `a PaymentSheet payment the test says is paid checks out with 555`() {
        StandInPaymentService.answerNext(Outcome.PAID)
        checkOutWith("Klarna", "Klarna")
        waitFor { activity.isFinishing.takeIf { it } }
        assertEquals(555, shadowOf(activity).resultCode)
        assertTrue(StandInPaymentService.presented.single().startsWith("pi_standin_"))
    }
}
