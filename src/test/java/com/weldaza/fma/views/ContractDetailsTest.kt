package com.weldaza.fma.views

import android.app.Activity
import android.app.DatePickerDialog
import android.content.DialogInterface
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import backend.StandInBackend
import com.galrelor.android.auth.okhttp.domain.interactor.param.TokenStorage
import com.galrelor.android.auth.okhttp.domain.model.AccessToken
import com.google.gson.JsonObject
import com.weldaza.fma.core.data.remote.model.Gym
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
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.loadKoinModules
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import payments.PaymentIntentApi

/**
 * Jobs 27-28 from the Buy tab's contracts category against the stand-in backend: a contract
 * package opens its details with the cart's prices, Next leads through terms and signature to the
 * POS checkout, and a new start date is sent to the cart package.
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
    }

    @After
    fun tearDown() {
        CredentialsManager.getInstance(application).setGymId(null)
        stopKoin()
        backend.stop()
    }

    private fun <T> waitFor(read: () -> T?): T {
        val deadline = System.currentTimeMillis() + 15_000
        while (read() == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        return checkNotNull(read())
    }

    private fun tap(view: View, text: String): Boolean = when (view) {
        is ViewRootForTest -> tapNode(view.semanticsOwner.unmergedRootSemanticsNode, text, null)
        is ViewGroup -> (0 until view.childCount).any { tap(view.getChildAt(it), text) }
        else -> false
    }

    private fun tapNode(node: SemanticsNode, text: String, clickable: SemanticsNode?): Boolean {
        val here = if (node.config.getOrNull(SemanticsActions.OnClick) != null) node else clickable
        if (node.config.getOrNull(SemanticsProperties.Text).orEmpty().any { it.text == text } && here != null) {
            here.config[SemanticsActions.OnClick].action?.invoke()
            return true
        }
        return node.children.any { tapNode(it, text, here) }
    }

    private fun cartPackage(): JsonObject? = backend.store.collection("salesCarts").map { it.asJsonObject }
        .firstOrNull { it["key"].asString.startsWith("36601/") }?.getAsJsonArray("packages")?.firstOrNull()?.asJsonObject

    private fun openDetails(): ContractDetailsActivity {
        val intent = android.content.Intent(application, BuyServicesActivity::class.java)
            .putExtra(BuyServicesActivity.ARG_CATEGORY, CategoryArgument("contracts", "Contracts", "Autopays"))
        val services = Robolectric.buildActivity(BuyServicesActivity::class.java, intent).setup().get()
        waitFor { services.window.decorView.takeIf { tap(it, "Unlimited Monthly") } }
        val started = waitFor { shadowOf(services).nextStartedActivityForResult }
        assertEquals(ContractDetailsActivity::class.java.name, started.intent.component?.className)
        val details = Robolectric.buildActivity(ContractDetailsActivity::class.java, started.intent).setup().get()
        // The today's-total info (one-time items) is offered once the cart holds the package.
        val totals = details.findViewById<TotalsRowView>(R.id.contract_details_totals_row)
        waitFor { totals.getTodaysTotalLabel().compoundDrawablesRelative[2] }
        return details
    }

    private fun text(activity: Activity, id: Int) = activity.findViewById<TextView>(id).text.toString()

    @Test
    fun aContractFromTheBuyTabShowsTheCartPricesAndGoesThroughTermsAndSignatureToCheckout() {
        val details = openDetails()
        val rows = waitFor { details.findViewById<ViewGroup>(R.id.contract_details_items_list).getChildAt(0) as? ViewGroup }
        val rowTexts = (0 until rows.childCount).map { rows.getChildAt(it) }
            .filterIsInstance<com.weldaza.fma.views.listrow.SimplePricingListRowView>()
            .map { it.nameView.text.toString() + " / " + it.subtextView.text }
        assertEquals(listOf("Unlimited membership / Recurring payment", "Registration fee / One-time payment"), rowTexts)

        // A signature screen left without sending leads nowhere; a sent one opens the checkout.
        signThrough(details, Activity.RESULT_CANCELED)
        assertNull(shadowOf(details).nextStartedActivityForResult)
        signThrough(details, Activity.RESULT_OK)
        assertEquals(POSCheckoutActivity::class.java.name, shadowOf(details).nextStartedActivityForResult.intent.component?.className)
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
}
