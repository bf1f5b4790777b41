package com.weldaza.fma.views

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import backend.StandInBackend
import com.galrelor.android.auth.okhttp.domain.interactor.param.TokenStorage
import com.galrelor.android.auth.okhttp.domain.model.AccessToken
import com.weldaza.fma.core.data.remote.model.Gym
import com.weldaza.fma.core.di.signInModule
import com.weldaza.fma.feature.buy.BuyServicesActivity
import com.weldaza.fma.model.Appointment
import com.weldaza.fma.model.SessionType
import com.weldaza.fma.util.NavigationActivityHelper
import com.weldaza.luckypunch36601.R
import credentials.CredentialsManager
import eventlog.EventLogger
import eventlog.EventLoggers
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
import org.robolectric.android.controller.ActivityController
import payments.PaymentIntentApi
import com.weldaza.fma.feature.familyaccounts.domain.interactor.FamilyAccountInteractor
import com.weldaza.fma.feature.familyaccounts.presentation.UserSelectionActivity
import com.weldaza.fma.util.DialogUtils
import java.net.HttpURLConnection
import java.net.URL
import tracking.AnalyticsEvent

/**
 * The POS checkout as booking an appointment that needs paying opens it (the services screen's
 * pricing option), against the stand-in backend.
 */
@RunWith(RobolectricTestRunner::class)
class POSCheckoutActivityTest {
    private lateinit var backend: StandInBackend
    private val logged = mutableListOf<AnalyticsEvent>()

    @Before
    fun signIn() {
        backend = StandInBackend.start().pointAppHere()
        loadKoinModules(signInModule)
        CredentialsManager.getInstance(RuntimeEnvironment.getApplication()).apply {
            setGyms(listOf(Gym("1", "36601", "Lucky Punch Downtown")))
            setGymId("1")
        }
        val token = AccessToken("x.eyJzdWIiOiI3MDAxIn0.y", null, "Bearer", Long.MAX_VALUE)
        GlobalContext.get().get<TokenStorage>().storeToken(token)
        PaymentIntentApi.setAccessToken(token)
        EventLoggers.add(object : EventLogger {
            override fun log(event: AnalyticsEvent) {
                logged += event
            }
        })
    }

    @After
    fun close() = runEach(
        { endWork(backend) },
        { EventLoggers.clear() },
        { CredentialsManager.getInstance(RuntimeEnvironment.getApplication()).setGymId(null) },
        ::stopKoinAfterStart,
        { backend.stop() },
    )

    private fun Activity.shown(id: Int) = findViewById<View>(id).takeIf { it.visibility == View.VISIBLE }

    /** The services screen opened to pay for an appointment; its pricing option tapped opens the checkout. */
    private fun openFromServices(): ActivityController<POSCheckoutActivity> {
        val appointment = Appointment.Builder().setSessionType(SessionType(4001, "Personal Training 60"))
            .setStartDateTimeString("2026-12-15T10:00:00").build()
        val intent = NavigationActivityHelper.buyServicesIntent(RuntimeEnvironment.getApplication(), Bundle().apply {
            putParcelable(BuyServicesActivity.ARG_APPOINTMENT, appointment)
            putString("posServicesFragment_ARG_REGION", "appointmentDetails")
        })
        val services = Robolectric.buildActivity(BuyServicesActivity::class.java, intent).setup().get()
        waitFor { services.window.decorView.takeIf { tap(it, "Personal Training Single") } }
        val started = waitFor { shadowOf(services).nextStartedActivityForResult }
        assertEquals(POSCheckoutActivity::class.java.name, started.intent.component?.className)
        val checkout = Robolectric.buildActivity(POSCheckoutActivity::class.java, started.intent).setup()
        waitFor { checkout.get().findViewById<View>(R.id.layout_applied_promo_code).takeIf { it.visibility == View.GONE } }
        return checkout
    }

    @Test
    fun `an appointment's pricing option is bought with a promo code tried, account credit, a gift card and a card`() {
        val activity = openFromServices().get()

        activity.findViewById<View>(R.id.text_add_promo_code).performClick()
        activity.enter("PROMO_CODE_DIALOG_TAG", "WELCOME10")
        waitFor { activity.shown(R.id.layout_applied_promo_code) }
        activity.findViewById<View>(R.id.layout_applied_promo_code).performClick()
        waitFor { activity.shown(R.id.text_add_promo_code) }

        activity.findViewById<View>(R.id.layout_applied_account_balance).performClick()
        activity.confirm("ACCOUNT_CREDIT_CONFIRMATION_DIALOG_TAG")
        waitFor { activity.shown(R.id.text_applied_account_balance_amount) }
        activity.findViewById<View>(R.id.text_add_gc).performClick()
        activity.enter("GIFT_CARD_DIALOG_TAG", "GIFT-1000")
        waitFor { activity.shown(R.id.text_applied_gift_card_amount) }

        // 80 less 20 credit and 50 gift card leaves 10: checking out asks for a card.
        activity.findViewById<View>(R.id.button_checkout).performClick()
        activity.confirm("ADD_A_CARD_DIALOG_TAG")
        val addCard = shadowOf(activity).nextStartedActivityForResult
        val card = """{"id":801,"type":"CreditCard","name":"Visa 4242","cardType":"Visa","cardLastFour":"4242","expirationMonth":"12","expirationYear":"2030"}"""
        shadowOf(activity).receiveResult(addCard.intent, Activity.RESULT_OK, Intent().putExtra("ADD_CARD_EXTRA", card))
        activity.confirm("CARD_ADDED_DIALOG_TAG")
        waitFor { activity.findViewById<android.widget.TextView>(R.id.text_payment_method).text.toString().takeIf { it.contains("4242") } }

        activity.findViewById<View>(R.id.button_checkout).performClick()
        waitFor { activity.isFinishing.takeIf { it } }
        assertEquals(555, shadowOf(activity).resultCode)
        assertEquals("Personal Training Single", shadowOf(activity).resultIntent.getStringExtra("ShoppingCart.ARG_PRODUCT_NAME"))
        assertTrue(backend.received.any { it.first.contains("/cart/checkout") })
        val completed = logged.last { it.name == "Cart: completed" }
        assertEquals("appointmentDetails", completed.attributes[analytics.Analytics.appRegionKey.key])
        assertEquals("3", completed.attributes[analytics.Analytics.AttributeKey.numberOfPaymentMethods.key])
    }

    @Test
    fun `a promo code making the cart free after a card was picked shows the code applied and no payment row`() {
        val activity = openFromServices().get()
        activity.pickPaymentMethod("Visa 4242", "4242")
        activity.findViewById<View>(R.id.text_add_promo_code).performClick()
        activity.enter("PROMO_CODE_DIALOG_TAG", "FREEMONTH")
        waitFor { activity.shown(R.id.layout_applied_promo_code) }
        assertEquals(View.GONE, activity.findViewById<View>(R.id.layout_payment_method).visibility)
    }

    /** Another card (3155, which needs 3-D Secure) picked, then checkout: the authentication dialog. */
    private fun checkOutWithCardNeedingAuthentication(activity: POSCheckoutActivity): AlertDialog {
        activity.pickPaymentMethod("MasterCard 3155", "3155")
        activity.findViewById<View>(R.id.button_checkout).performClick()
        return alertShowing(activity.getString(R.string.sca_authentication_message))
    }

    @Test
    fun `3-D Secure passed in the browser tab completes the checkout`() {
        val checkout = openFromServices()
        val activity = checkout.get()
        checkOutWithCardNeedingAuthentication(activity).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        // The tab opens the issuer's page; the user authenticates there and comes back.
        val started = shadowOf(activity).nextStartedActivityForResult
        val tab = Robolectric.buildActivity(SCACustomTabActivity::class.java, started.intent).setup()
        val page = shadowOf(tab.get()).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, page.action)
        assertEquals(200, (URL(page.dataString).openConnection() as HttpURLConnection).responseCode)
        tab.pause().resume()
        assertEquals(Activity.RESULT_OK, shadowOf(tab.get()).resultCode)
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, null)
        checkout.pause().resume()

        val success = waitFor { (activity.supportFragmentManager.findFragmentByTag(DialogUtils.MessageDialog::class.java.name) as? DialogFragment)?.dialog as? AlertDialog }
        success.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        waitFor { activity.isFinishing.takeIf { it } }
        assertEquals(555, shadowOf(activity).resultCode)
    }

    @Test
    fun `another card picked asks for 3-D Secure, giving it up ends with 667 and abandons the temporary cart`() {
        val checkout = openFromServices()
        val activity = checkout.get()
        // Giving up the authentication ends the checkout with 667.
        checkOutWithCardNeedingAuthentication(activity).getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        waitFor { activity.isFinishing.takeIf { it } }
        assertEquals(667, shadowOf(activity).resultCode)

        fun abandons() = backend.received.count { it.first == "POST /sales/sites/36601/consumers/me/cart/abandon" }
        val before = abandons()
        checkout.pause().stop().destroy()
        waitFor { abandons().takeIf { it > before } }
    }

    @Test
    fun `a family member chosen gets the item in their own cart and is bought for`() {
        // CheckoutManager keeps, in a static, the family-account interactor of the first app made in
        // this JVM; this test's app is given the same one, and it is set back to the user at the end.
        @Suppress("UNCHECKED_CAST")
        val kept = (app.checkout.cart.CheckoutManager::class.java.getDeclaredField("accountLazy")
            .apply { isAccessible = true }.get(null) as Lazy<FamilyAccountInteractor>).value
        loadKoinModules(org.koin.dsl.module { single { kept } })
        try {
            buyForFamilyMember()
        } finally {
            kept.selectAccount(null)
        }
    }

    private fun buyForFamilyMember() {
        val checkout = openFromServices()
        val activity = checkout.get()
        activity.findViewById<View>(R.id.checkout_user).performClick()
        val selection = shadowOf(activity).nextStartedActivity
        val users = Robolectric.buildActivity(UserSelectionActivity::class.java, selection).setup().get()
        waitFor { users.window.decorView.takeIf { tap(it, "Riley") } }
        assertTrue(users.isFinishing)
        checkout.pause().resume()

        val name = activity.findViewById<ViewGroup>(R.id.checkout_user).getChildAt(0) as TextView
        waitFor { name.text.toString().takeIf { it.contains("Riley") } }
        val cart = waitFor { backend.store.collection("salesCarts").map { it.asJsonObject }.firstOrNull { it["key"].asString == "36601/7005" } }
        assertEquals(1, cart.getAsJsonArray("items").size())
        // The user's own temporary cart is given up.
        assertEquals(listOf("36601/7005"), backend.store.collection("salesCarts").map { it.asJsonObject["key"].asString })
    }
}
