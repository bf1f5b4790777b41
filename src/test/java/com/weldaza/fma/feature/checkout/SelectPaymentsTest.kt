package com.weldaza.fma.feature.checkout

import android.os.Looper
import android.util.Base64
import androidx.lifecycle.Observer
import app.action.CartResult
import app.action.InitializeCartRequest
import backend.StandInBackend
import com.galrelor.android.api.sales.model.payments.PaymentMethod
import com.galrelor.android.api.sales.model.pos.cart.Cart
import com.galrelor.android.api.sales.model.pos.catalog.CatalogItem
import com.galrelor.android.auth.okhttp.domain.interactor.param.TokenStorage
import com.galrelor.android.auth.okhttp.domain.model.AccessToken
import com.weldaza.fma.feature.checkout.interfaces.CartViewModel
import com.weldaza.fma.util.POSCache
import com.weldaza.fma.util.PaymentConsumptionMap
import com.weldaza.fma.views.viewmodels.SelectPaymentsViewModel
import credentials.CredentialsManager
import com.weldaza.fma.core.data.remote.model.Gym
import java.math.BigDecimal
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import com.weldaza.fma.endWork
import com.weldaza.fma.runEach
import com.weldaza.fma.stopKoinAfterStart
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import payments.PaymentIntentApi

/** Job 4: the payment picker puts the method chosen in it on the cart, in place of the one there. */
@RunWith(RobolectricTestRunner::class)
class SelectPaymentsTest {
    private val koin get() = GlobalContext.get()
    private val credentials get() = CredentialsManager.getInstance(RuntimeEnvironment.getApplication())
    private val visa = PaymentMethod(id = 801, type = "CreditCard", cardType = "Visa", cardLastFour = "4242")
    private val otherCard = PaymentMethod(id = 802, type = "CreditCard", cardType = "MasterCard", cardLastFour = "3155")

    @After
    fun tearDown() = runEach(
        { endWork(backend) },
        { credentials.setGymId(null) },
        ::stopKoinAfterStart,
    )

    private fun <T> waitFor(read: () -> T?): T {
        val deadline = System.currentTimeMillis() + 15_000
        while (read() == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        return checkNotNull(read())
    }

    @Test
    fun `a card chosen in the picker replaces the card on the cart`() {
        credentials.setGyms(listOf(Gym("1", "36601", "Lucky Punch Downtown")))
        credentials.setGymId("1")
        val payload = Base64.encodeToString("""{"sub":"7001"}""".toByteArray(), Base64.URL_SAFE or Base64.NO_PADDING or Base64.NO_WRAP)
        val token = AccessToken("access", "refresh", "Bearer", System.currentTimeMillis() + 3_600_000, idToken = "e30.$payload.sig")
        koin.get<TokenStorage>().storeToken(token)
        PaymentIntentApi.setAccessToken(token)

        val carts = koin.get<CartViewModel>()
        var cart: Cart? = null
        val observer = Observer<Pair<CartResult?, Boolean>> { (result, loading) ->
            if (!loading && result is CartResult.CartResponse) cart = result.cart
        }
        carts.cartState.observeForever(observer)
        val dropIn = CatalogItem(id = "5001", itemId = 5001, name = "Drop-in Class", salePrice = BigDecimal("25.0"))
        carts.initializeCart(InitializeCartRequest.ConnectInitializeCart(36601, "7001", dropIn, null, visa))
        val opened = waitFor { cart }
        cart = null

        val cache = POSCache().apply {
            this.cart = opened
            consumptionMap = PaymentConsumptionMap(opened.totals.total).apply { applyRemainingTotal(otherCard) }
        }
        val picker = SelectPaymentsViewModel()
        picker.updatePaymentMethodsIfChanged(cache)

        assertEquals(true, waitFor { picker.pendingUpdate.value?.takeIf { it } })
        assertEquals(listOf("3155"), waitFor { cart }.payments.map { it.paymentMethod.cardLastFour })
        carts.cartState.removeObserver(observer)
    }

    companion object {
        private lateinit var backend: StandInBackend

        @BeforeClass
        @JvmStatic
        fun startBackend() {
            backend = StandInBackend.start().pointAppHere()
        }

        @AfterClass
        @JvmStatic
        fun stopBackend() {
            backend.stop()
        }
    }
}
