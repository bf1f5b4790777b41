package app.checkout.cart

import android.os.Looper
import backend.StandInBackend
import com.galrelor.android.api.sales.model.payments.PaymentConfiguration
import com.galrelor.android.api.sales.model.payments.PaymentMethod
import com.galrelor.android.api.sales.model.pos.cart.Cart
import com.galrelor.android.api.sales.model.pos.cart.CartState
import com.galrelor.android.api.sales.model.pos.catalog.CatalogItem
import com.galrelor.android.api.sales.model.pos.catalog.CatalogItemOrPackageContainer
import com.galrelor.android.auth.okhttp.domain.interactor.param.TokenStorage
import com.galrelor.android.auth.okhttp.domain.model.AccessToken
import com.galrelor.domain.ClassTypeObject
import com.weldaza.fma.core.data.remote.model.Gym
import com.weldaza.fma.core.data.remote.model.ServiceCategory
import com.weldaza.fma.core.di.posCheckoutModule
import com.weldaza.fma.model.Appointment
import com.weldaza.fma.model.SessionType
import com.weldaza.fma.runEach
import com.weldaza.fma.stopKoinAfterStart
import credentials.CredentialsManager
import java.math.BigDecimal
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.loadKoinModules
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import payments.PaymentIntentApi

/**
 * CheckoutManager against the stand-in backend from the started app: the catalog calls other
 * screens use, and the POS cart it drives (item, promo code, card on file, checkout).
 */
@RunWith(RobolectricTestRunner::class)
class CheckoutManagerTest {
    private val application get() = RuntimeEnvironment.getApplication()
    private val credentials get() = CredentialsManager.getInstance(application)
    private val manager = CheckoutManager()
    private var published: List<CatalogItemOrPackageContainer>? = null
    private val events = mutableListOf<String>()
    private var cart: Cart? = null

    private val catalogListener = object : CheckoutManager.CatalogListener {
        override fun onCatalogItemsLoaded(category: ServiceCategory, cartItems: List<CatalogItemOrPackageContainer>) {
            published = cartItems.toList()
        }
        override fun onError(exception: Exception) { events.add("catalog error ${exception.message}") }
    }

    private val cartListener = object : CheckoutManager.CartListener, CheckoutManager.CheckoutErrorListener {
        override fun onCartReady(cart: Cart) { this@CheckoutManagerTest.cart = cart; events.add("ready") }
        override fun onCartFailed(exception: Exception) { events.add("failed") }
        override fun onCartPaymentFailed(exception: Exception) { events.add("payment failed") }
        override fun onCartUpdated() { events.add("updated") }
        override fun onCheckoutError(exception: Exception) { events.add("checkout error ${exception.message}") }
        override fun onAuthenticationFailed() { events.add("auth failed") }
        override fun onCartRefreshNeeded() { events.add("refresh") }
        override fun onAuthenticationRedirect(url: String) { events.add("sca $url") }
    }

    @Before
    fun signIn() {
        loadKoinModules(posCheckoutModule)
        credentials.setGyms(listOf(Gym("1", "36601", "Lucky Punch Downtown")))
        credentials.setGymId("1")
        credentials.setClientId(null)
        val token = AccessToken("x.eyJzdWIiOiI3MDAxIn0.y", null, "Bearer", Long.MAX_VALUE)
        GlobalContext.get().get<TokenStorage>().storeToken(token)
        PaymentIntentApi.setAccessToken(token)
        manager.setCatalogListener(catalogListener)
        manager.setCartListener(cartListener)
        manager.setErrorListener(cartListener)
    }

    @After
    fun tearDown() = runEach(
        { credentials.setGymId(null) },
        ::stopKoinAfterStart,
    )

    private fun waitFor(condition: () -> Boolean): Boolean {
        val deadline = System.currentTimeMillis() + 15_000
        while (!condition() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(10))
            Thread.sleep(10)
        }
        return condition()
    }

    /** Adds the seed's $25 item to a new cart and loads the cart. */
    private fun addItemAndLoadCart() {
        var added = false
        manager.addItemToCart(CatalogItem(id = "5001"), null, null, null, object : com.weldaza.fma.util.RequestTracker.CompletionCallback {
            override fun onFinished() { added = true }
            override fun onError(e: com.android.volley.VolleyError) { events.add("add error") }
        })
        assertTrue(waitFor { added })
        manager.loadCart()
        assertTrue(waitFor { cart != null })
    }

    private fun category(id: Int) = ServiceCategory(id, "Pricing", "Class")

    @Test
    fun theCatalogFeedListsContractPackagesOrAProgramsPricingOptionsByPrice() {
        manager.loadCatalogFeed(category(42096))
        assertTrue(waitFor { published != null })
        assertEquals(listOf("Unlimited Monthly"), published!!.map { it.`package`?.name })
        assertTrue(published!!.all { it.`package`!!.isContract })

        manager.resetCheckout()
        published = null
        manager.loadCatalogFeed(category(20))
        assertTrue(waitFor { published != null })
        assertEquals(listOf("Drop-in Class", "10 Class Pack"), published!!.map { it.item?.name })
    }

    @Test
    fun aClassAndAnAppointmentFindThePricingOptionsThatPayForThem() {
        assertFalse(manager.addClassOrEnrollment(ClassTypeObject(id = 3001), null))
        assertTrue(waitFor { published != null })
        assertEquals(listOf("5001", "5002"), published!!.map { it.item?.id })
        // Loaded once: a second call answers from what is held.
        assertTrue(manager.addClassOrEnrollment(ClassTypeObject(id = 3001), null))

        manager.resetCheckout()
        published = null
        val appointment = Appointment(sessionType = SessionType(id = 4001), startDateTimeString = "2030-01-02T10:00:00")
        assertFalse(manager.addAppointmentToCart(appointment))
        assertTrue(waitFor { published != null })
        assertEquals(listOf("5003"), published!!.map { it.item?.id })
    }

    @Test
    fun theRegionsComeWithTheDevicesCountrySelected() {
        var regions: List<String>? = null
        var selected = -1
        manager.setRegionListener(object : CheckoutManager.RegionListener {
            override fun onRegionsLoaded(list: List<com.galrelor.domain.WorldRegionCountry>, selectedRegion: Int) {
                regions = list.map { it.code }; selected = selectedRegion
            }
            override fun onError(exception: Exception) {}
        })
        manager.loadRegions()
        assertTrue(waitFor { regions != null })
        assertEquals(listOf("US"), regions)
        assertEquals(0, selected)
    }

    @Test
    fun anItemIsBoughtWithAPromoCodeAddedAndRemovedAndTheCardOnFile() {
        addItemAndLoadCart()
        assertEquals(BigDecimal("25.0"), cart!!.items.single().item!!.salePrice)

        manager.submitDiscountPayment("WELCOME10", com.weldaza.fma.util.POSCache().apply { this.cart = this@CheckoutManagerTest.cart })
        assertTrue(waitFor { "updated" in events })
        cart = null; manager.loadCart()
        assertTrue(waitFor { cart != null })
        val discount = cart!!.discounts!!.single()
        assertEquals(0, BigDecimal("2.50").compareTo(cart!!.totals.discount))

        events.clear()
        manager.removeDiscountItem(discount)
        assertTrue(waitFor { "updated" in events })
        cart = null; manager.loadCart()
        assertTrue(waitFor { cart != null })
        assertTrue(cart!!.discounts.isNullOrEmpty())

        events.clear()
        val card = PaymentMethod(id = 801, type = "CreditCard", cardType = "Visa", cardLastFour = "4242")
        manager.submitPayment(cart!!, mapOf(card to null))
        assertTrue(waitFor { "updated" in events })

        events.clear()
        manager.loadLocationSubscriber("bma36601://lorrenor.bma/checkout/sca")
        assertTrue(events.toString(), waitFor { "refresh" in events })
        assertNotNull(credentials.getClientId())
        cart = null; manager.loadCart()
        assertTrue(waitFor { cart != null })
        assertEquals(CartState.Finalized, cart!!.state)
    }

    @Test
    fun aPromoCodeIsAppliedToACartPaidWithAccountCreditAlone() {
        addItemAndLoadCart()
        manager.submitPayment(cart!!, mapOf(PaymentMethod(id = 1, type = "Account", name = "Account credit", balance = BigDecimal("20.0")) to null))
        assertTrue(waitFor { "updated" in events })
        cart = null; manager.loadCart()
        assertTrue(waitFor { cart != null })
        assertEquals(listOf("Account"), cart!!.payments.map { it.paymentMethod.type })

        events.clear()
        manager.submitDiscountPayment("WELCOME10", com.weldaza.fma.util.POSCache().apply { this.cart = this@CheckoutManagerTest.cart })
        assertTrue(events.toString(), waitFor { "updated" in events })
        cart = null; manager.loadCart()
        assertTrue(waitFor { cart != null })
        assertEquals(0, BigDecimal("2.50").compareTo(cart!!.totals.discount))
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
