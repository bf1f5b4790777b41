package com.weldaza.fma.feature.checkout

import android.app.Application
import android.os.Looper
import androidx.lifecycle.Observer
import androidx.test.core.app.ApplicationProvider
import app.action.CartResult
import app.action.CheckoutRequest
import app.action.CheckoutState
import app.action.ConnectPayment
import app.action.ConnectPromo
import app.action.ErrorType
import app.action.GiftCardRequest
import app.action.InitializeCartRequest
import app.action.PaymentMethodState
import app.action.PaymentReplacement
import app.action.RemoveDiscountValues
import app.classes.api.ClassScheduleApi
import backend.StandInBackend
import com.android.volley.toolbox.Volley
import com.galrelor.android.api.sales.model.payments.PaymentMethod
import com.galrelor.android.api.sales.model.pos.cart.Cart
import com.galrelor.android.api.sales.model.pos.cart.CartState
import com.galrelor.android.api.sales.model.pos.catalog.CatalogItem
import com.galrelor.android.api.sales.model.pos.packages.CatalogPackage
import com.galrelor.android.auth.okhttp.domain.model.AccessToken
import com.galrelor.connect.utils.POSPaymentUtils
import com.galrelor.data.services.ServiceSettings
import com.weldaza.luckypunch36601.R
import java.lang.reflect.Proxy
import java.math.BigDecimal
import java.net.URL
import kotlinx.coroutines.DelicateCoroutinesApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import norsator.EndpointHolder
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import payments.PaymentIntentApi

/**
 * Buying through the cart repository on the sales API, against the stand-in backend: the cart
 * for an item, promo codes, gift cards and credit, payment methods and paying.
 */
@OptIn(DelicateCoroutinesApi::class)
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CartJobsTest {
    private lateinit var backend: StandInBackend
    private lateinit var repository: CartRepositoryImpl
    private val site = 36601
    private val user = "7001"
    private val dropIn = CatalogItem(id = "5001", itemId = 5001, name = "Drop-in Class", salePrice = BigDecimal("25.0"))
    private val visa = PaymentMethod(id = 801, type = "CreditCard", cardType = "Visa", cardLastFour = "4242")
    private val challengedCard = PaymentMethod(id = 802, type = "CreditCard", cardType = "MasterCard", cardLastFour = "3155")
    private val decliningCard = PaymentMethod(id = 803, type = "CreditCard", cardType = "Visa", cardLastFour = "0002")
    private val results = mutableListOf<CartResult>()
    private val observer = Observer<Pair<CartResult?, Boolean>> { (result, loading) -> if (!loading && result != null) results += result }

    @Before
    fun start() {
        backend = StandInBackend.start().pointAppHere()
        EndpointHolder.initialize()
        val application = ApplicationProvider.getApplicationContext<Application>()
        PaymentIntentApi.initialize(application, Volley.newRequestQueue(application), ServiceSettings())
        PaymentIntentApi.setAccessToken(AccessToken("token", "refresh", "Bearer", Long.MAX_VALUE))
        val classes = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(ClassScheduleApi::class.java)) { _, _, _ ->
            error("no class booking in these jobs")
        } as ClassScheduleApi
        repository = CartRepositoryImpl(ConnectCartServiceImpl(classes))
        repository.cartState.observeForever(observer)
    }

    @After
    fun stop() {
        repository.cartState.removeObserver(observer)
        backend.stop()
    }

    /** Runs a repository call and waits for the result it publishes. */
    private fun await(action: () -> Unit): CartResult {
        val before = results.size
        action()
        val deadline = System.currentTimeMillis() + 15_000
        while (results.size == before && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
        return results.getOrElse(before) { error("no cart result") }
    }

    /** Runs a suspending call off the main thread, idling the main looper Volley answers on. */
    private fun <T> call(block: suspend () -> T): T {
        val result = GlobalScope.async(Dispatchers.IO) { block() }
        val deadline = System.currentTimeMillis() + 15_000
        while (!result.isCompleted && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
        return runBlocking { result.await() }
    }

    private fun cartFor(card: PaymentMethod?): Cart {
        val result = await {
            repository.initializeCart(InitializeCartRequest.ConnectInitializeCart(site, user, dropIn, null, card))
        }
        return (result as CartResult.CartResponse).cart
    }

    private fun Cart.amountOf(type: String) = payments.filter { it.paymentMethod.type == type }
        .fold(BigDecimal.ZERO) { sum, it -> sum + (it.consumption.amount ?: BigDecimal.ZERO) }.setScale(2)

    @Test
    fun `opening checkout puts the item and the first card on a fresh cart, with the fee in the total`() {
        val cart = cartFor(visa)

        assertEquals(listOf("Drop-in Class"), cart.items.map { it.item?.name })
        assertEquals(BigDecimal("25.00"), cart.totals.sub)
        assertEquals("Booking fee", cart.serviceFees?.single()?.description)
        assertEquals(BigDecimal("26.00"), cart.totals.total)
        assertEquals(BigDecimal("26.00"), cart.amountOf("CreditCard"))
        assertEquals(1, cartFor(visa).items.size)
    }

    @Test
    fun `opening checkout with a package alone puts the package on a fresh cart`() {
        cartFor(visa)
        val result = await {
            repository.initializeCart(InitializeCartRequest.ConnectInitializeCart(site, user, null, CatalogPackage(id = "6001"), null))
        }

        val cart = (result as? CartResult.CartResponse)?.cart
        assertEquals(listOf("6001"), cart?.packages?.map { it.catalogPackage?.id })
        assertEquals(0, cart?.items?.size)
    }

    @Test
    fun `a promo code takes its discount off until it is removed, and an unknown one is refused with its message`() {
        cartFor(visa)
        val discounted = (await { repository.applyPromo(ConnectPromo.AddPromoCode(site, user, "WELCOME10")) } as CartResult.CartResponse).cart
        assertEquals(BigDecimal("2.50"), discounted.totals.discount)
        assertEquals(BigDecimal("23.40"), discounted.totals.total)

        val refused = await { repository.applyPromo(ConnectPromo.AddPromoCode(site, user, "NOPE")) } as CartResult.ErrorResult
        val error = refused.errorType as ErrorType.PromoCodeError
        assertEquals(R.string.error_promo_code_invalid, POSPaymentUtils.getErrorMessageRes(error.exception!!))

        val restored = (await {
            repository.removeDiscount(
                RemoveDiscountValues.ConnectRemoveDiscount(site, user, POSPaymentUtils.findPromoCodeDiscount(discounted)!!.id, mutableMapOf())
            )
        } as CartResult.CartResponse).cart
        assertEquals(BigDecimal("26.00"), restored.totals.total)
    }

    @Test
    fun `a gift card is looked up with its balance, and pays its part next to the card and the credit`() {
        val wallet = ConnectWalletApiService()
        val empty = call { wallet.loadGiftCards(GiftCardRequest.ConnectGiftCardRequest("GIFT-EMPTY", site)) }
        assertEquals(BigDecimal.ZERO.compareTo((empty as PaymentMethodState.ConnectPaymentMethod).paymentMethod.balance), 0)
        val unknown = call { wallet.loadGiftCards(GiftCardRequest.ConnectGiftCardRequest("NO-SUCH-CARD", site)) }
        assertTrue(unknown is PaymentMethodState.Error)
        val giftCard = (call { wallet.loadGiftCards(GiftCardRequest.ConnectGiftCardRequest("GIFT-1000", site)) }
            as PaymentMethodState.ConnectPaymentMethod).paymentMethod
        val account = PaymentMethod(id = 1, type = "Account", balance = BigDecimal("20.00"))

        cartFor(visa)
        val split = await {
            repository.setPaymentMethods(
                PaymentReplacement.Replace(site, user, mapOf(account to BigDecimal("20.00"), giftCard to BigDecimal("6.00"), visa to BigDecimal.ZERO))
            )
        } as CartResult.CartResponse

        assertEquals(BigDecimal("20.00"), split.cart.amountOf("Account"))
        assertEquals(BigDecimal("6.00"), split.cart.amountOf("GiftCard"))
        assertTrue(split.cart.payments.none { it.paymentMethod.isCreditCard })
    }

    @Test
    fun `choosing another card replaces the one on the cart`() {
        cartFor(visa)
        val replaced = await {
            repository.addPaymentMethodForCart(ConnectPayment.PaymentMethodRequest(site, user, challengedCard))
        } as CartResult.CartResponse

        assertEquals(listOf("3155"), replaced.cart.payments.map { it.paymentMethod.cardLastFour })
    }

    @Test
    fun `paying by card on file finishes the purchase and gives the client the pass`() {
        cartFor(visa)
        val result = await { repository.checkout(CheckoutRequest.ConnectCheckoutRequest(site, user, "bma36601://lorrenor.bma/checkout/sca")) }

        assertEquals(CartResult.Empty, result)
        assertEquals(1, backend.store.collection("passes").count { it.asJsonObject["pricingOptionId"].asString == "5001" })
    }

    @Test
    fun `a challenged card asks for authentication first, and a declining card fails the checkout`() {
        cartFor(challengedCard)
        val checkout = CheckoutRequest.ConnectCheckoutRequest(site, user, "bma36601://lorrenor.bma/checkout/sca")
        val challenge = await { repository.checkout(checkout) } as CartResult.AuthRequired
        URL(challenge.authenticationRedirectUrl).readText()
        assertEquals(CartResult.Empty, await { repository.checkout(checkout) })

        cartFor(decliningCard)
        val declined = await { repository.checkout(checkout) } as CartResult.ErrorResult
        assertEquals(ErrorType.CheckoutError(CheckoutState.ConnectCheckoutState(CartState.Failed)), declined.errorType)
    }
}
