package com.weldaza.fma.feature.profile

import android.app.Application
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.widget.TextView
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.fragment.app.FragmentActivity
import androidx.navigation.createGraph
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.fragment.fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.weldaza.fma.core.di.walletModule
import com.weldaza.fma.feature.book.ClassesHarness
import com.weldaza.fma.feature.book.ClassesHarness.Companion.moveClass
import com.weldaza.fma.feature.familyaccounts.presentation.UserViewModel
import com.weldaza.fma.stopAfterTest
import com.weldaza.luckypunch36601.R
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.core.context.loadKoinModules
import java.time.ZonedDateTime
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * Jobs 1 and 6 of the Profile tab, from the tab's fragment against the stand-in backend: the
 * header (name, class count, rank progress) and tabs, a deep link choosing a tab, and switching to
 * a family member.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ProfileJobsTest {
    @get:Rule(order = 0)
    val stop = stopAfterTest { harness.stop() }

    @get:Rule(order = 1)
    val compose = createEmptyComposeRule()

    // The client (user 7001) signed in to yesterday's Boxing Fundamentals.
    private val harness = ClassesHarness {
        moveClass("3001", ZonedDateTime.now(ClassesHarness.ZONE).minusDays(1).withHour(9).withMinute(0))
        getAsJsonArray("visits").add(
            JsonParser.parseString("""{"id":"8801","userId":"7001","classId":"3001","lateCancelled":false,"signedIn":true}""")
        )
    }

    init {
        // The Wallet tab's module, until the app's module list names it.
        loadKoinModules(walletModule)
    }

    private fun openProfile(deepLink: Uri? = null): FragmentActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), FragmentActivity::class.java).setData(deepLink)
        val activity = Robolectric.buildActivity(FragmentActivity::class.java, intent).setup().get()
        val host = NavHostFragment()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, host).commitNow()
        host.navController.graph = host.navController.createGraph(startDestination = "profile") {
            fragment<ProfileFragment>("profile")
        }
        // The main screen loads whom the app acts for.
        activity.getViewModel<UserViewModel>().loadUser()
        current = activity
        return activity
    }

    private fun waitFor(what: String, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out waiting for $what: " + debug() }
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50))
            Thread.sleep(20)
        }
    }

    private var current: FragmentActivity? = null
    private fun debug(): String = current?.let { a ->
        "name=${a.text(R.id.userFullName)} count=${a.text(R.id.classCount)} fragments=${a.supportFragmentManager.fragments.map { f -> f.javaClass.simpleName + f.childFragmentManager.fragments.map { it.javaClass.simpleName } }}"
    } ?: "no activity"

    private fun FragmentActivity.text(id: Int) = findViewById<TextView>(id)?.text?.toString()

    /** The titles of the Passes tab's rows, as far as they are laid out. */
    private fun FragmentActivity.passTitles(): List<String> {
        val list = supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }
            .flatMap { it.childFragmentManager.fragments }.filterIsInstance<ProfilePassesFragment>()
            .firstOrNull()?.view?.findViewById<RecyclerView>(R.id.purchase_list) ?: return emptyList()
        list.measure(0, 0); list.layout(0, 0, 1000, 3000)
        return (0 until (list.adapter?.itemCount ?: 0)).mapNotNull { list.findViewHolderForAdapterPosition(it)?.itemView }
            .map { row -> row.findViewById<TextView>(R.id.titleText)?.text?.toString() ?: (row as? TextView)?.text?.toString().orEmpty() }
    }

    @Test
    fun `signed in - header, class count, rank progress and tabs, a deep link picks its tab, switching to a family member reloads`() {
        harness.signIn()
        val activity = openProfile(Uri.parse("https://app.example.com/profile/passes"))
        waitFor("the header") { activity.text(R.id.userFullName) == "Alex Kim" && activity.text(R.id.classCount) == "1 class attended" }

        // The seed's rank starts at 8 classes; the signed-in visit makes 9 of 20.
        compose.waitUntil(10_000) { compose.onAllNodesWithText("9 / 20 Classes attended").fetchSemanticsNodes().isNotEmpty() }

        // Metrics are off at this site, so the tabs are Schedule, Passes, Wallet and "passes" is the second.
        val pager = activity.findViewById<ViewPager2>(R.id.pager)
        waitFor("the tabs") { pager.adapter != null }
        val adapter = pager.adapter as ProfileTabsAdapter
        assertEquals(listOf("Schedule", "Passes", "Wallet"), (0 until adapter.itemCount).map { adapter.getTabTitle(it) })
        assertEquals(1, pager.currentItem)

        waitFor("Alex's passes") { "10 Class Pack" in activity.passTitles() }

        // Job 6: the name opens the family picker; choosing Riley reloads the header for Riley,
        // who has no signed-in classes, and the tabs: Riley has no passes.
        activity.findViewById<TextView>(R.id.userFullName).performClick()
        val popup = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow
        val list = popup.contentView.findViewById<RecyclerView>(R.id.list)
        waitFor("the family users") { list.adapter?.itemCount == 2 }
        list.measure(0, 0); list.layout(0, 0, 600, 600)
        list.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        waitFor("Riley's header") { activity.text(R.id.userFullName) == "Riley Kim" && !activity.findViewById<TextView>(R.id.classCount).isShown }
        assertFalse(popup.isShowing)
        waitFor("Riley's passes") { activity.passTitles().isNotEmpty() && "10 Class Pack" !in activity.passTitles() }
    }
}
