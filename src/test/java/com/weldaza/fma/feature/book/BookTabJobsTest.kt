package com.weldaza.fma.feature.book

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.util.Base64
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasTestTag
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithTag
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.fragment.app.FragmentActivity
import androidx.navigation.fragment.NavHostFragment
import backend.StandInBackend
import com.galrelor.android.auth.okhttp.domain.interactor.param.TokenStorage
import com.galrelor.android.auth.okhttp.domain.model.AccessToken
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.gson.JsonObject
import com.weldaza.fma.feature.navigation.BottomNavigationActivity
import com.weldaza.fma.feature.reviews.ReviewDetailsDialog
import com.weldaza.fma.feature.splash.SplashActivity
import com.weldaza.fma.runEach
import com.weldaza.fma.stopAfterTest
import com.weldaza.fma.stopKoinAfterStart
import com.weldaza.fma.views.alertShowing
import com.weldaza.fma.views.waitFor
import com.weldaza.luckypunch36601.R
import credentials.CredentialsManager
import java.time.LocalDate
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.java.KoinJavaComponent
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/**
 * The Book tab from the app's start: appointments (the services, a service opening its bookable
 * times), an enrollment opened from the schedule and signed up for, a class's reviews, the class
 * details' user row, a full enrollment's message, the chosen location and the multi-location selector.
 */
@RunWith(RobolectricTestRunner::class)
class BookTabJobsTest {
    @get:Rule(order = 0)
    val stop = stopAfterTest { runEach(::stopKoinAfterStart, backend::stop) }

    @get:Rule(order = 1)
    val compose = createEmptyComposeRule()

    // The enrollment's first session is brought into the week the Book tab shows: six days ahead.
    private val backend = StandInBackend.start(StandInBackend.readSeed().apply {
        getAsJsonArray("enrollments")[0].asJsonObject.getAsJsonArray("sessions")[0].asJsonObject.addProperty("dayOffset", 6)
    }).pointAppHere()
    private val application get() = RuntimeEnvironment.getApplication()

    /** The screens the test started. */
    private val screens = mutableListOf<ActivityController<*>>()

    // The screens close with their test, ending the loads they started: a class's reviews that came
    // back after the test (once the backend stopped) wrote their state then, and the main thread's
    // Compose work this set off was dropped with the test's looper, so Compose never got idle again.
    @After
    fun tearDown() {
        screens.forEach { it.close() }
        shadowOf(Looper.getMainLooper()).idle()
        CredentialsManager.getInstance(application).setGymId(null)
    }

    @Test
    fun `the appointments part lists the services by category, and a service opens its bookable times`() {
        val main = startAtBookTab()
        compose.onNodeWithTag("book_tab_appointments").performClick()
        waitForText("Personal Training 60")
        compose.onNodeWithText("Recovery").assertExists()
        compose.onNodeWithText("Personal Training 60").performClick()
        compose.waitForIdle()
        assertEquals(R.id.appointmentBookableItemsFragment, navController(main).currentDestination?.id)
    }

    @Test
    fun `an enrollment's session on the schedule opens the enrollment, and signing up takes its last spot`() {
        val main = startAtBookTab(signedIn = true)
        // The session is six days ahead at the studio (its time zone in the seed).
        openClass(6, "class_500101")
        compose.waitForIdle()
        assertEquals(R.id.scheduleEnrollmentDetail, navController(main).currentDestination?.id)
        waitForText("1 spots left")
        compose.onNodeWithTag("enrollment_sign_up").performClick()
        waitForTag("enrollment_signed_up")
        waitForText("0 spots left")
    }

    @Test
    fun `signing up for a full enrollment shows the server's message`() {
        backend.store.write {
            collection("enrollmentSignUps").add(JsonObject().apply { addProperty("enrollmentId", "5001"); addProperty("userId", "7003") })
        }
        startAtBookTab(signedIn = true)
        openClass(6, "class_500101")
        waitForText("0 spots left")
        compose.onNodeWithTag("enrollment_sign_up").performClick()
        waitForText("The enrollment is full")
    }

    @Test
    fun `a class's details list its reviews, and a review opens its details`() {
        val main = startAtBookTab()
        openClass(3, "class_3005")
        waitForTag("review_8001")
        compose.onNodeWithTag("review_8001").performClick()
        compose.waitForIdle()
        val classDetail = main.supportFragmentManager.findFragmentById(R.id.nav_host_fragment)!!.childFragmentManager.fragments.single()
        assertTrue(classDetail.childFragmentManager.findFragmentByTag("review") is ReviewDetailsDialog)
    }

    @Test
    fun `a class's details show the signed-in user it is booked for`() {
        val main = startAtBookTab(signedIn = true)
        openClass(3, "class_3005")
        waitForView(main, "Booking for Alex Kim")
    }

    @Test
    fun `a location chosen in the Buy screen's quick picker is the one Home and the Book tab, opened before, show`() {
        val main = startAtBookTab()
        val bar = main.findViewById<BottomNavigationView>(R.id.bottom_navigation)
        bar.selectedItemId = R.id.more_nav
        navController(main).navigate(R.id.action_more_to_buy)
        compose.waitForIdle()
        waitFor { main.findViewById<View>(R.id.locationSelector) }.performClick()
        waitForText("Lucky Punch Riverside")
        compose.onNodeWithText("Lucky Punch Riverside").performClick()
        bar.selectedItemId = R.id.home_nav
        waitForText("Welcome to Lucky Punch Riverside")
        // Back to the Book tab, which lists the chosen location's classes before a day is picked.
        bar.selectedItemId = R.id.book_nav
        compose.waitUntil(10_000) {
            compose.onAllNodes(hasTestTag("location_filter") and hasText("Lucky Punch Riverside")).fetchSemanticsNodes().isNotEmpty()
        }
        openClass(1, "class_3003")
    }

    @Test
    fun `the Book tab's location filter opens the multi-location selector, whose choice the tab lists`() {
        startAtBookTab()
        compose.onNodeWithTag("location_filter").performClick()
        waitForText("Lucky Punch Riverside")
        compose.onNodeWithText("Lucky Punch Riverside").performClick()
        compose.onNodeWithText("Done").performClick()
        openClass(1, "class_3003")
    }

    /** Picks the day [days] ahead at the studio (its time zone in the seed) and opens the class tagged [tag] there. */
    private fun openClass(days: Long, tag: String) {
        compose.onNodeWithTag("day_${LocalDate.now(ClassesHarness.ZONE).plusDays(days)}").performScrollTo().performClick()
        waitForTag(tag)
        compose.onNodeWithTag(tag).performClick()
    }

    @Test
    fun `cancelling a booking made on the Book tab returns there with the snackbar`() {
        val main = startAtBookTab(signedIn = true)
        openClass(4, "class_3006")
        waitForTag("primary_action")
        compose.onNodeWithTag("primary_action").performClick()
        alertShowing("You're booked for HIIT Conditioning.").getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        waitForTag("secondary_action")
        compose.onNodeWithTag("secondary_action").performClick()
        alertShowing("Cancel your booking for HIIT Conditioning?").getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        waitFor { main.findViewById<TextView>(com.google.android.material.R.id.snackbar_text)?.text?.takeIf { it == "Your booking was cancelled." } }
        assertEquals(R.id.navigationBook, navController(main).currentDestination?.id)
    }

    /** Splash with a chosen location opens the main screen; its Book tab is picked. */
    private fun startAtBookTab(signedIn: Boolean = false): FragmentActivity {
        CredentialsManager.getInstance(application).setGymId("1")
        screens += Robolectric.buildActivity(SplashActivity::class.java).setup()
        val intent = next(BottomNavigationActivity::class.java)
        if (signedIn) {
            val payload = Base64.encodeToString("""{"sub":"7001"}""".toByteArray(), Base64.URL_SAFE or Base64.NO_PADDING or Base64.NO_WRAP)
            KoinJavaComponent.get<TokenStorage>(TokenStorage::class.java).storeToken(
                AccessToken("access", "refresh", "Bearer", System.currentTimeMillis() + 3_600_000, idToken = "e30.$payload.sig")
            )
        }
        val main = Robolectric.buildActivity(BottomNavigationActivity::class.java, intent).setup().also { screens += it }.get()
        main.findViewById<BottomNavigationView>(R.id.bottom_navigation).selectedItemId = R.id.book_nav
        // The first day's classes (or none, when the studio's day is not yet the device's), before a day is picked.
        val empty = application.getString(R.string.class_list_empty)
        compose.waitUntil(10_000) {
            compose.onAllNodes(SemanticsMatcher("the first load") {
                it.config.getOrNull(SemanticsProperties.TestTag)?.startsWith("class_") == true ||
                    it.config.getOrNull(SemanticsProperties.Text)?.any { text -> text.text == empty } == true
            }).fetchSemanticsNodes().isNotEmpty()
        }
        return main
    }

    private fun navController(activity: FragmentActivity) =
        (activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment).navController

    private fun waitForView(activity: FragmentActivity, text: String) = compose.waitUntil(10_000) {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20))
        arrayListOf<View>().also { activity.window.decorView.findViewsWithText(it, text, View.FIND_VIEWS_WITH_TEXT) }.any { it.isShown }
    }

    private fun waitForTag(tag: String) = compose.waitUntil(10_000) { compose.onAllNodesWithTag(tag).fetchSemanticsNodes().isNotEmpty() }

    private fun waitForText(text: String) = compose.waitUntil(10_000) { compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }

    private fun next(expected: Class<out Activity>): Intent {
        val deadline = System.currentTimeMillis() + 15_000
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50))
            shadowOf(application).nextStartedActivity?.let {
                assertEquals(expected.name, it.component!!.className)
                return it
            }
            Thread.sleep(50)
        }
        throw AssertionError("no screen opened after ${expected.simpleName} was expected")
    }
}
