package com.weldaza.fma.views

import android.app.Activity
import android.app.DatePickerDialog
import android.content.DialogInterface
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import app.sales.SalesApiFacade
import backend.StandInBackend
import com.galrelor.android.auth.okhttp.domain.interactor.param.TokenStorage
import com.galrelor.android.auth.okhttp.domain.model.AccessToken
import com.google.gson.JsonObject
import com.weldaza.fma.core.data.remote.model.Gym
import com.weldaza.fma.model.LocationMBOSettings
import com.weldaza.fma.core.di.posModule
import com.weldaza.fma.feature.buy.BuyServicesActivity
import com.weldaza.fma.views.fragments.dialogs.DatePickerDialogFragment
import com.weldaza.fma.views.widgets.custom.TotalsRowView
import com.weldaza.luckypunch36601.R
import credentials.CredentialsManager
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import mapper.CategoryArgument
import norsator.FastDateFormatProvider
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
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
 * Jobs 27-28, 30 and 33-34 from the Buy tab's contracts category against the stand-in backend: a
 * contract package opens its details with the cart's prices, Next leads through terms and signature
 * to the POS checkout, where it is paid with a card, the purchase goes back to the Buy tab and the
 * FTC upload is confirmed; and a new start date is sent to the cart package.
 */
@RunWith(RobolectricTestRunner::class)
class ContractDetailsTest {
    private val backend = StandInBackend.start().pointAppHere()
    private val application get() = RuntimeEnvironment.getApplication()

    @Before
    fun signIn() {
        loadKoinModules(posModule)
        CredentialsManager.getInstance(application).setGyms(listOf(Gym("1", "36601", "Lucky Punch Downtown")))
        CredentialsManager.getInstance(application).setGymId("1")
        val token = AccessToken("x.eyJzdWIiOiI3MDAxIn0.y", null, "Bearer", Long.MAX_VALUE)
        GlobalContext.get().get<TokenStorage>().storeToken(token)
        PaymentIntentApi.setAccessToken(token)
        SalesApiFacade.setAccessToken(token)
    }

    @After
    fun tearDown() = runEach(
        { endWork(backend) },
        { CredentialsManager.getInstance(application).setGymId(null) },
        { CredentialsManager.getInstance(application).setLocationSettings(null, emptyList()) },
        ::stopKoinAfterStart,
        { backend.stop() },
    )

    private fun cartPackage(): JsonObject? = backend.store.collection("salesCarts").map { it.asJsonObject }
        .firstOrNull { it["key"].asString.startsWith("36601/") }?.getAsJsonArray("packages")?.firstOrNull()?.asJsonObject

    private lateinit var services: BuyServicesActivity
    private lateinit var detailsIntent: android.content.Intent

    /** The details screen as the Buy tab opens it, [beforeOpening] run once the contract is tapped. */
    private fun startDetails(beforeOpening: () -> Unit = {}): ContractDetailsActivity {
        val intent = android.content.Intent(application, BuyServicesActivity::class.java)
            .putExtra(BuyServicesActivity.ARG_CATEGORY, CategoryArgument("contracts", "Contracts", "Autopays"))
        services = Robolectric.buildActivity(BuyServicesActivity::class.java, intent).setup().get()
        waitFor { services.window.decorView.takeIf { tap(it, "Unlimited Monthly") } }
        val started = waitFor { shadowOf(services).nextStartedActivityForResult }
        assertEquals(ContractDetailsActivity::class.java.name, started.intent.component?.className)
        detailsIntent = started.intent
        beforeOpening()
        return Robolectric.buildActivity(ContractDetailsActivity::class.java, started.intent).setup().get()
    }

    private fun openDetails(): ContractDetailsActivity {
        val details = startDetails()
        // The today's-total info (one-time items) is offered once the cart holds the package.
        val totals = details.findViewById<TotalsRowView>(R.id.contract_details_totals_row)
        waitFor { totals.getTodaysTotalLabel().compoundDrawablesRelative[2] }
        return details
    }

    private fun text(activity: Activity, id: Int) = activity.findViewById<TextView>(id).text.toString()

    @Test
    fun aContractFromTheBuyTabShowsTheCartPricesAndIsSignedPaidAndAuditedBackToTheBuyTab() {
        CredentialsManager.getInstance(application).setLocationSettings(LocationMBOSettings(countryCode = "US"), emptyList())
        val details = openDetails()
        val rows = waitFor { details.findViewById<ViewGroup>(R.id.contract_details_items_list).getChildAt(0) as? ViewGroup }
        val rowTexts = (0 until rows.childCount).map { rows.getChildAt(it) }
            .filterIsInstance<com.weldaza.fma.views.listrow.SimplePricingListRowView>()
            .map { it.nameView.text.toString() + " / " + it.subtextView.text }
        assertEquals(listOf("Unlimited membership / Recurring payment", "Registration fee / One-time payment"), rowTexts)
        // The monthly contract starts on the first of next month and is due on that day each month.
        val start = java.time.LocalDate.now().plusMonths(1).withDayOfMonth(1)
        assertEquals("Starts " + start.format(java.time.format.DateTimeFormatter.ofPattern("MM/dd/yyyy")), text(details, R.id.contract_details_payment_start_date))
        assertEquals("On the 1st of every month", text(details, R.id.contract_details_payment_date_value))

        // A signature screen left without sending leads nowhere; a sent one opens the checkout.
        signThrough(details, Activity.RESULT_CANCELED)
        assertNull(shadowOf(details).nextStartedActivityForResult)
        signThrough(details, Activity.RESULT_OK)
        val checkout = shadowOf(details).nextStartedActivityForResult
        assertEquals(POSCheckoutActivity::class.java.name, checkout.intent.component?.className)

        // The checkout holds the package; a contract without a card asks for one, then is paid.
        val pos = Robolectric.buildActivity(POSCheckoutActivity::class.java, checkout.intent).setup().get()
        val totalsLine = pos.findViewById<TotalsRowView>(R.id.view_totals_row).getTodaysTotalLabel().parent as ViewGroup
        waitFor { (totalsLine.getChildAt(1) as TextView).text.toString().takeIf { it.contains("180.96") } }
        pos.findViewById<View>(R.id.button_checkout).performClick()
        pos.confirm("ADD_A_CARD_DIALOG_TAG")
        val addCard = shadowOf(pos).nextStartedActivityForResult
        val card = """{"id":801,"type":"CreditCard","name":"Visa 4242","cardType":"Visa","cardLastFour":"4242","expirationMonth":"12","expirationYear":"2030"}"""
        shadowOf(pos).receiveResult(addCard.intent, Activity.RESULT_OK, android.content.Intent().putExtra("ADD_CARD_EXTRA", card))
        pos.confirm("CARD_ADDED_DIALOG_TAG")
        waitFor { pos.findViewById<TextView>(R.id.text_payment_method).text.toString().takeIf { it.contains("4242") } }
        pos.findViewById<View>(R.id.button_checkout).performClick()
        waitFor { pos.isFinishing.takeIf { it } }
        assertEquals(555, shadowOf(pos).resultCode)
        assertEquals("4242", cartPackage()!!.getAsJsonObject("contractPaymentMethod")["cardLastFour"].asString)

        // The purchase goes back through the details to the Buy tab; the screenshots uploaded are confirmed.
        shadowOf(details).receiveResult(checkout.intent, 555, shadowOf(pos).resultIntent)
        assertTrue(details.isFinishing)
        shadowOf(services).receiveResult(detailsIntent, shadowOf(details).resultCode, shadowOf(details).resultIntent)
        assertEquals(555, shadowOf(services).resultCode)
        assertEquals("Unlimited Monthly", shadowOf(services).resultIntent.getStringExtra("ShoppingCart.ARG_PRODUCT_NAME"))
        val confirmed = waitFor { backend.store.collection("ftcUploads").map { it.asJsonObject }.firstOrNull { it["confirmed"].asBoolean } }
        assertEquals("7001", confirmed["mbUserId"].asString)
        val order = backend.store.collection("salesCarts").map { it.asJsonObject }.first { it["state"].asString == "Finalized" }
        assertEquals(order["orderId"].asString, confirmed["orderId"].asString)
    }

    @Test
    fun aContractAPromoCodeMakesFreeWarnsOfTheZeroTotalAndIsBought() {
        val details = openDetails()
        signThrough(details, Activity.RESULT_OK)
        val pos = Robolectric.buildActivity(POSCheckoutActivity::class.java, shadowOf(details).nextStartedActivityForResult.intent).setup().get()
        val totalsLine = pos.findViewById<TotalsRowView>(R.id.view_totals_row).getTodaysTotalLabel().parent as ViewGroup
        waitFor { (totalsLine.getChildAt(1) as TextView).text.toString().takeIf { it.contains("180.96") } }
        // A card on file picked as the payment method, then a promo code taking the whole total.
        pos.pickPaymentMethod("Visa 4242", "4242")
        pos.findViewById<View>(R.id.text_add_promo_code).performClick()
        pos.enter("PROMO_CODE_DIALOG_TAG", "FREEMONTH")

        // Confirming it checks the cart out with nothing to pay: the purchase goes back to the caller.
        alertShowing(pos.getString(R.string.zero_total_message)).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        waitFor { pos.isFinishing.takeIf { it } }
        assertEquals(555, shadowOf(pos).resultCode)
        assertEquals("Finalized", backend.store.collection("salesCarts")[0].asJsonObject["state"].asString)
    }

    /** Next, the terms accepted, then the signature screen ending with [result]. */
    private fun signThrough(details: ContractDetailsActivity, result: Int) {
        details.findViewById<View>(R.id.contract_details_button_next).performClick()
        val terms = shadowOf(details).nextStartedActivityForResult
        assertEquals(ContractTermsConditionsActivity::class.java.name, terms.intent.component?.className)
        shadowOf(details).receiveResult(terms.intent, Activity.RESULT_OK, null)
        val signature = shadowOf(details).nextStartedActivityForResult
        assertEquals(ContractSignatureActivity::class.java.name, signature.intent.component?.className)
        shadowOf(details).receiveResult(signature.intent, result, null)
    }

    @Test
    fun aNewStartDateIsSentToTheCartPackageAndShown() {
        val details = openDetails()
        shadowOf(Looper.getMainLooper()).idle()
        details.findViewById<View>(R.id.contract_details_button_change_date).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val picker = details.supportFragmentManager.findFragmentByTag(DatePickerDialogFragment.TAG) as DatePickerDialogFragment
        val dialog = picker.dialog as DatePickerDialog
        val chosen = Calendar.getInstance().apply { add(Calendar.DAY_OF_MONTH, 3) }
        dialog.updateDate(chosen.get(Calendar.YEAR), chosen.get(Calendar.MONTH), chosen.get(Calendar.DAY_OF_MONTH))
        dialog.onClick(dialog, DialogInterface.BUTTON_POSITIVE)

        waitFor { cartPackage()?.getAsJsonObject("catalogPackage")?.getAsJsonObject("contractTemplate")?.get("startDate") }
        val shown = SimpleDateFormat("MM/dd/yyyy", Locale.getDefault()).format(chosen.time)
        waitFor { text(details, R.id.contract_details_payment_start_date).takeIf { it.contains(shown) } }
    }

    @Test
    fun theChangeDateButtonIsIgnoredWhenTheCartIsRefused() {
        // The contract is withdrawn once listed: adding it to the cart is refused.
        val details = startDetails { backend.store.write { collection("contracts").remove(0) } }
        waitFor { details.findViewById<View>(R.id.contract_details_button_next).takeIf { it.visibility == View.GONE } }
        details.findViewById<View>(R.id.contract_details_button_change_date).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(details.supportFragmentManager.findFragmentByTag(DatePickerDialogFragment.TAG))
    }

    @Test
    fun anAutoRenewingContractWithNoStartDateRenewsCountedFromToday() {
        backend.store.write {
            collection("contracts")[0].asJsonObject.apply {
                remove("startType")
                addProperty("isAutoRenewing", true)
                addProperty("durationDays", 30)
            }
        }
        val details = openDetails()
        val renews = Calendar.getInstance().apply { add(Calendar.DAY_OF_MONTH, 30) }
        assertEquals(FastDateFormatProvider.forLocale(null).format(renews), text(details, R.id.contract_details_renewing_date_value))
    }
}
