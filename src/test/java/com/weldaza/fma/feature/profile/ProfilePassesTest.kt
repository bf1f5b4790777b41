package com.weldaza.fma.feature.profile

import android.app.Application
import android.os.Looper
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.navigation.createGraph
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.fragment.fragment
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonParser
import com.weldaza.fma.feature.book.ClassesHarness
import com.weldaza.luckypunch36601.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Job 2 of the Profile tab: the Passes tab against the stand-in, its sections and the empty row's Explore. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ProfilePassesTest {
    private var harness: ClassesHarness? = null

    @After
    fun stop() {
        harness?.stop()
    }

    private fun waitFor(what: String, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50))
            Thread.sleep(20)
        }
    }

    private fun openPasses(): Pair<NavHostFragment, RecyclerView> {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val host = NavHostFragment()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, host).commitNow()
        host.navController.graph = host.navController.createGraph(id = 1, startDestination = R.id.profile_nav) {
            fragment<ProfilePassesFragment>(R.id.profile_nav)
            fragment<Fragment>(R.id.buy_nav)
        }
        waitFor("the passes") { (activity.findViewById<RecyclerView>(R.id.purchase_list)?.adapter?.itemCount ?: 0) > 0 }
        val list = activity.findViewById<RecyclerView>(R.id.purchase_list)
        list.measure(0, 0); list.layout(0, 0, 1000, 3000)
        return host to list
    }

    /** Each row's texts: a header's label, a pass row's lines. */
    private fun RecyclerView.rowTexts(): List<String> = (0 until adapter!!.itemCount).map { position ->
        val view = findViewHolderForAdapterPosition(position)!!.itemView
        listOf(android.R.id.text1, R.id.titleText, R.id.statusText, R.id.remainingText, R.id.subtitleText, R.id.messageText)
            .mapNotNull { view.findViewById<TextView>(it)?.text?.toString() }.joinToString(" | ")
    }

    @Test
    fun `passes - active and inactive sections, and with none active the empty row's Explore opens Buy`() {
        harness = ClassesHarness {
            // A pass that ran out five days ago, beside the seed's 10 Class Pack (7 left, 60 days).
            getAsJsonArray("passes").add(JsonParser.parseString(
                """{"id":"7102","clientId":"100001","pricingOptionId":"5002","name":"Intro Month","remaining":3,"expiresInDays":-5}"""
            ))
        }.apply { signIn() }
        val (_, list) = openPasses()
        val rows = list.rowTexts()
        assertEquals("Active", rows[0])
        assertEquals(true, rows[1].startsWith("10 Class Pack | Expires "))
        assertEquals(true, rows[1].endsWith(" | 7 classes remaining"))
        assertEquals("Inactive", rows[2])
        assertEquals(true, rows[3].startsWith("Intro Month | Expired "))
        assertEquals(4, rows.size)
        harness!!.stop()

        // Only the ended pass: the active section offers Explore, which opens the Buy tab.
        harness = ClassesHarness {
            getAsJsonArray("passes").single().asJsonObject.addProperty("expiresInDays", -5)
        }.apply { signIn() }
        val (host, emptyList) = openPasses()
        assertEquals("No active passes. Find one that fits you.", emptyList.rowTexts()[1])
        emptyList.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<Button>(R.id.exploreButton).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(R.id.buy_nav, host.navController.currentDestination?.id)
    }
}
