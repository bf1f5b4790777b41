package com.weldaza.fma.views.viewmodels

import android.os.Looper
import androidx.lifecycle.viewModelScope
import app.action.CheckoutViewData
import app.action.ErrorType
import backend.StandInBackend
import com.galrelor.android.api.sales.model.pos.catalog.CatalogItem
import com.galrelor.android.auth.okhttp.domain.interactor.param.TokenStorage
import com.galrelor.android.auth.okhttp.domain.model.AccessToken
import com.weldaza.fma.core.data.remote.model.Gym
import com.weldaza.fma.core.di.signInModule
import com.weldaza.fma.feature.common.activity.BmaAppCompatActivity
import com.weldaza.luckypunch36601.R
import credentials.CredentialsManager
import json.JsonUtils
import android.content.Intent
import com.galrelor.android.api.sales.model.payments.PaymentMethod
import java.math.BigDecimal
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import org.junit.After
import org.junit.Assert.assertEquals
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
import payments.PaymentIntentApi

/**
 * The Compose checkout's view model, from the started app against the stand-in backend: opening
 * checkout for a pricing option, promo codes, gift cards and paying with the card on file.
 */
@RunWith(RobolectricTestRunner::class)
class CheckoutViewModelTest {
    private lateinit var backend: StandInBackend
    private lateinit var viewModel: CheckoutViewModel
    private val scope = CoroutineScope(Dispatchers.Main)
    private val views = mutableListOf<CheckoutViewData>()
    private val events = mutableListOf<CheckoutEvent>()
    private val dropIn = CatalogItem(id = "5001", itemId = 5001, name = "Drop-in Class", salePrice = BigDecimal("25.0"))

    @Before
    fun openCheckout() {
        backend = StandInBackend.start().pointAppHere()
        loadKoinModules(signInModule)
        CredentialsManager.getInstance(RuntimeEnvironment.getApplication()).apply {
            setGyms(listOf(Gym("1", "36601", "Lucky Punch Downtown")))
            setGymId("1")
        }
        val token = AccessToken("x.eyJzdWIiOiI3MDAxIn0.y", null, "Bearer", Long.MAX_VALUE)
        GlobalContext.get().get<TokenStorage>().storeToken(token)
        PaymentIntentApi.setAccessToken(token)

        viewModel = GlobalContext.get().get()
        viewModel.initializeCheckout(CheckoutInitializer.Serialized(JsonUtils.toJson(dropIn), CheckoutValues(checkoutName = "buy")))
        val activity = Robolectric.buildActivity(BmaAppCompatActivity::class.java).get()
        scope.launch { viewModel.getCheckoutStateFlow().collect { views += it } }
        scope.launch { viewModel.getActivityFlow().collect { events += it } }
        scope.launch { viewModel.hookActivityFlow().collect { it(activity) } }
        waitFor { views.lastOrNull { it is CheckoutViewData.TotalDueViewData && it.todaysTotal != null } }
        // The card on file is paid into the cart after the totals show; checkout waits for it.
        waitFor { views.lastOrNull { it is CheckoutViewData.PaymentMethodViewData && it.paymentIdentifyingLabel?.contains("4242") == true } }
    }

    @After
    fun close() = runEach(
        { endWork(backend) },
        { scope.cancel() },
        // The view model is not cleared by an owner here; its work would go on into the next test.
        { viewModel.viewModelScope.cancel() },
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
        return checkNotNull(read()) { "nothing came; events: $events, last views: ${views.takeLast(3)}" }
    }

    private inline fun <reified T : CheckoutViewData> latest(): T = views.last { it is T } as T

    @Test
    fun `opening checkout shows the item, the card on file and the total with the service fee`() {
        assertEquals("Drop-in Class", latest<CheckoutViewData.ServiceViewData>().serviceDescription)
        val totals = latest<CheckoutViewData.TotalDueViewData>()
        assertTrue(totals.todaysTotal!!.contains("26.00"))
        assertEquals("Booking fee", totals.serviceFees.single().serviceFeeLabel)
        assertEquals("Covers online booking and card processing.", totals.serviceFees.single().serviceFeeDescription)
        assertEquals("Card ending in 4242", latest<CheckoutViewData.PaymentMethodViewData>().paymentIdentifyingLabel)
    }

    @Test
    fun `a promo code takes its discount off, and an unknown one is refused`() {
        viewModel.selectionClicked(CheckoutAction.PromoCodeEntered("WELCOME10"))
        val totals = waitFor { views.lastOrNull { it is CheckoutViewData.TotalDueViewData && it.todaysTotal?.contains("23.40") == true } }
        assertTrue((totals as CheckoutViewData.TotalDueViewData).discountTotal!!.contains("2.50"))

        val seen = views.size
        viewModel.selectionClicked(CheckoutAction.RemovePromoCode)
        waitFor { views.drop(seen).lastOrNull { it is CheckoutViewData.TotalDueViewData && it.todaysTotal?.contains("26.00") == true && it.discountTotal == null } }

        viewModel.selectionClicked(CheckoutAction.PromoCodeEntered("NOPE"))
        val error = waitFor { events.filterIsInstance<CheckoutEvent.Error>().firstOrNull() }
        assertTrue(error.error.errorType is ErrorType.PromoCodeError)
    }

    @Test
    fun `gift cards with no balance or an unknown number are refused`() {
        viewModel.selectionClicked(CheckoutAction.GiftCardUpdated("GIFT-EMPTY"))
        assertEquals(R.string.gift_card_no_money_left_error_message, waitFor { events.filterIsInstance<CheckoutEvent.Message>().firstOrNull() }.res)
        viewModel.selectionClicked(CheckoutAction.GiftCardUpdated("NO-SUCH-CARD"))
        assertEquals(R.string.error_invalid_gift_card_number, waitFor { events.filterIsInstance<CheckoutEvent.Message>().getOrNull(1) }.res)
    }

    @Test
    fun `paying with the card on file completes the checkout`() {
        viewModel.selectionClicked(CheckoutAction.Checkout)
        waitFor { events.firstOrNull { it == CheckoutEvent.CheckoutComplete } }
        assertEquals("Drop-in Class", viewModel.getCartDescription())
    }

    @Test
    fun `account credit pays part of the total`() {
        viewModel.selectionClicked(CheckoutAction.AccountCredit("1", true))
        val credit = waitFor { views.lastOrNull { it is CheckoutViewData.AccountCreditViewData && !it.noAccountCreditApplied } }
        assertTrue((credit as CheckoutViewData.AccountCreditViewData).accountCreditAmount!!.contains("20.00"))
    }

    @Test
    fun `a declining card ends in a checkout error`() {
        val card = PaymentMethod(id = 803, type = "CreditCard", name = "Visa 0002", cardType = "Visa", cardLastFour = "0002")
        viewModel.addNewPaymentMethod(Intent().putExtra("ADD_CARD_EXTRA", JsonUtils.toJson(card)))
        waitFor { views.lastOrNull { it is CheckoutViewData.PaymentMethodViewData && it.paymentIdentifyingLabel?.contains("0002") == true } }

        viewModel.selectionClicked(CheckoutAction.Checkout)
        val error = waitFor { events.filterIsInstance<CheckoutEvent.Error>().firstOrNull() }
        assertTrue(error.error.errorType is ErrorType.CheckoutError)
    }

    @Test
    fun `a card that asks for authentication pays once it is authenticated`() {
        val card = PaymentMethod(id = 802, type = "CreditCard", name = "MasterCard 3155", cardType = "MasterCard", cardLastFour = "3155")
        viewModel.addNewPaymentMethod(Intent().putExtra("ADD_CARD_EXTRA", JsonUtils.toJson(card)))
        waitFor { views.lastOrNull { it is CheckoutViewData.PaymentMethodViewData && it.paymentIdentifyingLabel?.contains("3155") == true } }

        viewModel.selectionClicked(CheckoutAction.Checkout)
        val sca = waitFor { events.filterIsInstance<CheckoutEvent.ScaRequired>().firstOrNull() }
        assertEquals(200, (URL(sca.url).openConnection() as HttpURLConnection).responseCode)
        viewModel.selectionClicked(CheckoutAction.ScaCompleted)
        waitFor { events.firstOrNull { it == CheckoutEvent.CheckoutComplete } }
    }
}
