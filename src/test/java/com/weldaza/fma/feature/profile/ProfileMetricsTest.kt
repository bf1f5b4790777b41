package com.weldaza.fma.feature.profile

import android.app.Application
import android.os.Looper
import android.os.Parcel
import android.view.View
import android.widget.TextView
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.RecyclerView
import app.profile.api.DataSource2
import app.visit.VisitService
import app.visit.metrics.VisitMetricsEntity
import app.visit.request.VisitQuery
import com.google.gson.JsonParser
import com.weldaza.fma.core.di.achievementsModule
import com.weldaza.fma.feature.book.ClassesHarness
import com.weldaza.fma.feature.book.ClassesHarness.Companion.moveClass
import com.weldaza.fma.feature.familyaccounts.domain.GetSelectedSubscriberClientId
import com.weldaza.fma.feature.milestones.data.MilestoneStorage
import com.weldaza.fma.feature.milestones.data.MilestoneViewModel
import com.weldaza.fma.stopAfterTest
import com.weldaza.luckypunch36601.R
import java.time.LocalDate
import java.time.ZoneId
import java.time.ZonedDateTime
import java.time.temporal.ChronoUnit
import com.weldaza.fma.feature.profile.domain.interactor.GetMilestoneVisits
import filter.VisitFilter
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import util.format.DateFormats
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.loadKoinModules
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Job 4 of the Profile tab: the Metrics tab's appointments chart and class-count milestones, against the stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ProfileMetricsTest {
    @get:Rule(order = 0)
    val stop = stopAfterTest { harness.stop() }

    @get:Rule(order = 1)
    val compose = createEmptyComposeRule()

    private val yesterday = ZonedDateTime.now(ClassesHarness.ZONE).minusDays(1).withHour(9).withMinute(0).withSecond(0).withNano(0)

    // The client signed in to two classes: three days ago and yesterday.
    private val harness = ClassesHarness {
        moveClass("3001", yesterday)
        moveClass("3002", yesterday.minusDays(2))
        listOf("3001", "3002").forEachIndexed { i, classId ->
            getAsJsonArray("visits").add(
                JsonParser.parseString("""{"id":"88$i","userId":"7001","classId":"$classId","lateCancelled":false,"signedIn":true}""")
            )
        }
    }

    private fun waitFor(what: String, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50))
            Thread.sleep(20)
        }
    }

    @Test
    fun `metrics tab - appointments listed, the first with metrics charted, milestones counted from the latest visits`() {
        harness.signIn()
        loadKoinModules(achievementsModule)
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // As an app screen does, so the milestone sheet finds its lifecycle.
        activity.setContentView(android.widget.FrameLayout(activity))
        val fragment = ProfileMetricsFragment.newInstance()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()

        val list = activity.findViewById<RecyclerView>(R.id.metricsAppointments)
        waitFor("the appointments") { list.adapter?.itemCount == 2 }
        val chart = activity.findViewById<View>(R.id.performanceMetrics)
        waitFor("the chart") { chart.visibility == View.VISIBLE }
        assertEquals("Avg 138 BPM · Max 171 BPM", chart.findViewById<TextView>(R.id.bpmHeader).text.toString())
        // Six samples ten minutes apart; zones 1 to 4 hold 50 minutes.
        assertEquals("Duration 1:00:00", chart.findViewById<TextView>(R.id.durationLabel).text.toString())
        assertEquals("Time in zones 50:00", chart.findViewById<TextView>(R.id.timeInZones).text.toString())

        // Two classes reach the 1-class milestone; its details open once, remembered for next time.
        val visits = fragment.viewModels<MilestoneViewModel>().value.visits
        waitFor("the milestone visits") { visits.value != null }
        assertEquals(2, visits.value!!.totalAll)
        // The server writes studio wall-clock times.
        assertEquals(yesterday.toLocalDateTime().toString() + ":00", DateFormats.ISO_DATETIME_FORMAT.format(visits.value!!.mostRecentVisit!!))
        compose.waitUntil(10_000) { compose.onAllNodesWithText("3 classes").fetchSemanticsNodes().isNotEmpty() }
        assertEquals(1, harness.get<MilestoneStorage>().getLastShownMilestone())
        compose.waitUntil(10_000) { compose.onAllNodesWithText("Book another class").fetchSemanticsNodes().isNotEmpty() }
    }

    @Test
    fun `the month's count includes a visit at the very start of the month`() {
        val monthStart = LocalDate.now().withDayOfMonth(1).atStartOfDay(ZoneId.systemDefault()).withZoneSameInstant(ClassesHarness.ZONE)
        harness.backend.store.write {
            // Only the class moved to the month's first minute keeps its visit.
            collection("visits").removeAll { it.asJsonObject["classId"].asString != "3002" }
            find("classes", "id", "3002")!!.apply {
                addProperty("dayOffset", ChronoUnit.DAYS.between(LocalDate.now(ClassesHarness.ZONE), monthStart.toLocalDate()))
                addProperty("start", monthStart.toLocalTime().toString())
            }
        }
        harness.signIn()
        loadKoinModules(achievementsModule)
        val visits = runBlocking { harness.get<GetMilestoneVisits>()(VisitFilter()).first() }
        assertEquals(1, visits.totalAll)
        assertEquals(1, visits.lastMonth)
    }

    @Test
    fun `a visit with metrics survives being parcelled`() {
        harness.signIn()
        loadKoinModules(achievementsModule)
        val visit = runBlocking {
            val clientId = harness.get<GetSelectedSubscriberClientId>()(Unit)!!
            harness.get<VisitService>().fetchVisits(clientId.value, VisitQuery(), DataSource2.Remote).first { it.metrics != null }
        }
        val parcel = Parcel.obtain()
        try {
            parcel.writeParcelable(visit, 0)
            parcel.setDataPosition(0)
            val copy = parcel.readParcelable<VisitMetricsEntity>(VisitMetricsEntity::class.java.classLoader)
            assertNotNull(copy!!.metrics)
            assertEquals(visit, copy)
        } finally {
            parcel.recycle()
        }
    }
}
