package com.weldaza.fma.feature.profile

import android.app.Activity
import android.app.Application
import android.os.Looper
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.navigation.createGraph
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.fragment.fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.google.gson.JsonObject
import com.weldaza.fma.core.di.walletModule
import com.weldaza.fma.feature.authentication.domain.IdentityUserId
import com.weldaza.fma.feature.book.ClassesHarness
import com.weldaza.fma.feature.familyaccounts.presentation.UserViewModel
import com.weldaza.fma.views.AddPaymentCardActivity
import com.weldaza.luckypunch36601.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.core.context.loadKoinModules
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/**
 * Job 3 of the Profile tab, the Wallet, from the profile screen against the stand-in backend: the
 * client's stored payment methods, removing a card, adding one through the card form, and for a
 * family member whose profile lacks required fields, the message instead of the form.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ProfileWalletTest {
    private val harness = ClassesHarness().apply { loadKoinModules(walletModule) }

    @After
    fun stop() = harness.stop()

    private fun waitFor(what: String, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50))
            Thread.sleep(20)
        }
    }

    private fun cardsOnFile(): List<String> = harness.backend.store.find("clients", "userId", "7001")!!
        .getAsJsonArray("cardsOnFile").map { (it as JsonObject)["cardLastFour"].asString }

    /** Each wallet row's texts (card type and last four), the last row being "Add payment method". */
    private fun RecyclerView.rows(): List<String> =
        (0 until adapter!!.itemCount).map { position ->
            val view = row(position)
            if (view is TextView) view.text.toString()
            else listOf(R.id.cardType, R.id.cardLastFourDigits).map { view.findViewById<TextView>(it) }
                .filter { it.visibility == android.view.View.VISIBLE }.joinToString(" ") { it.text }
        }

    private fun RecyclerView.row(position: Int): android.view.View {
        measure(0, 0); layout(0, 0, 1000, 20_000)
        return findViewHolderForAdapterPosition(position)!!.itemView
    }

    @Test
    fun `wallet - lists the stored methods, removes a card, adds one, a member lacking required info gets the message`() {
        harness.signIn()
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val host = NavHostFragment()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, host).commitNow()
        host.navController.graph = host.navController.createGraph(startDestination = "profile") { fragment<ProfileFragment>("profile") }
        val users = activity.getViewModel<UserViewModel>().apply { loadUser() }

        waitFor("the tabs") { activity.findViewById<ViewPager2>(R.id.pager)?.adapter != null }
        activity.findViewById<ViewPager2>(R.id.pager).currentItem = 2
        lateinit var list: RecyclerView
        waitFor("the wallet") {
            val wallet = host.childFragmentManager.fragments.single().childFragmentManager.fragments
                .filterIsInstance<ProfileWalletFragment>().firstOrNull()?.view
            wallet?.findViewById<RecyclerView>(R.id.purchase_list)?.also { list = it }?.adapter?.itemCount == 5
        }
        assertEquals(
            listOf("Visa Card ending in 4242", "MasterCard Card ending in 3155", "Visa Card ending in 0002", "Account credit", "Add payment method"),
            list.rows()
        )

        // Removing the first card drops it from the cards on file and from the list.
        list.row(0).findViewById<android.view.View>(R.id.trashCanImage).performClick()
        waitFor("the removal") { list.adapter!!.itemCount == 4 }
        assertEquals(listOf("3155", "0002"), cardsOnFile())

        // Alex's profile is complete: "Add payment method" opens the card form, which stores the card.
        list.row(3).performClick()
        waitFor("the card form") { shadowOf(activity).peekNextStartedActivityForResult() != null }
        val started = shadowOf(activity).nextStartedActivityForResult.intent
        assertEquals(AddPaymentCardActivity::class.java.name, started.component!!.className)
        val form = Robolectric.buildActivity(AddPaymentCardActivity::class.java, started).setup().get()
        val fields = (form.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ViewGroup)
        listOf("Alex Kim", "4111 1111 1111 1111", "7", "2031").forEachIndexed { i, text -> (fields.getChildAt(i) as EditText).setText(text) }
        fields.getChildAt(4).performClick()
        waitFor("the stored card") { form.isFinishing }
        assertEquals(listOf("3155", "0002", "1111"), cardsOnFile())
        shadowOf(activity).receiveResult(started, Activity.RESULT_OK, shadowOf(form).resultIntent)
        waitFor("the new card") { list.adapter!!.itemCount == 5 }
        assertEquals("Card Card ending in 1111", list.rows()[2])

        // Riley (a family member with no email or phone) has no methods; adding shows what is missing.
        users.selectUser(IdentityUserId("7005"), "profile")
        waitFor("Riley's wallet") { list.adapter!!.itemCount == 1 }
        list.row(0).performClick()
        waitFor("the message") { ShadowDialog.getLatestDialog()?.isShowing == true }
        val message = ShadowDialog.getLatestDialog().findViewById<TextView>(android.R.id.message).text.toString()
        assertEquals("email, phone", message)
    }
}
