package com.weldaza.fma.feature.book

import android.app.Application
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithTag
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.fragment.app.FragmentActivity
import com.weldaza.fma.stopAfterTest
import org.robolectric.Robolectric
import com.weldaza.fma.feature.book.ClassesHarness.Companion.moveClass
import java.time.LocalDate
import java.time.ZonedDateTime
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * Jobs 1 and 3 on the Book tab: the day's classes, then filtered by staff (the location filter, the
 * multi-location selector, is tried from the app's start in BookTabJobsTest).
 */
@RunWith(RobolectricTestRunner::class)
// Tall enough for the day's three classes below the Classes/Appointments tabs and the filters.
@Config(application = Application::class, qualifiers = "h800dp")
class BookFragmentTest {
    @get:Rule(order = 0)
    val stop = stopAfterTest { harness.stop() }

    @get:Rule(order = 1)
    val compose = createEmptyComposeRule()

    // Two Downtown classes and a Riverside one moved to late on the device's today, so the day
    // shown first holds classes of both locations whenever the test runs.
    private val harness = ClassesHarness {
        val today = LocalDate.now().atTime(23, 0).atZone(ClassesHarness.ZONE)
        moveClass("3001", today.withMinute(10))
        moveClass("3002", today.withMinute(20))
        moveClass("3003", today.withMinute(30))
        moveClass("3006", today.plusDays(2).withHour(12))
    }

    private fun waitForTag(tag: String) = compose.waitUntil(10_000) {
        compose.onAllNodesWithTag(tag).fetchSemanticsNodes().isNotEmpty()
    }

    private fun gone(tag: String) = compose.onAllNodesWithTag(tag).fetchSemanticsNodes().isEmpty()

    @Test
    fun `the day's classes of the home location, then one teacher's`() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, BookFragment()).commitNow()
        waitForTag("class_3001")
        compose.onNodeWithTag("class_3002").assertExists()
        check(gone("class_3003")) { "a Riverside class shows before Riverside is chosen" }

        compose.onNodeWithTag("staff_filter").performClick()
        compose.onNodeWithTag("staff_11").performClick()
        compose.onNodeWithText("Apply").performClick()
        compose.waitUntil(10_000) { gone("class_3001") && gone("class_3003") }
        compose.onNodeWithTag("class_3002").assertExists()

        compose.onNodeWithTag("day_${LocalDate.now().plusDays(2)}").performClick()
        waitForTag("class_3006")
    }
}
