package com.weldaza.fma.feature.profile

import analytics.Analytics
import android.util.Base64
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import backend.StandInBackend
import com.galrelor.android.auth.okhttp.domain.interactor.param.TokenStorage
import com.galrelor.android.auth.okhttp.domain.model.AccessToken
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.weldaza.fma.feature.authentication.AuthenticationActivity
import com.weldaza.fma.feature.book.AppointmentDetailsActivity
import com.weldaza.fma.feature.book.AppointmentDetailsActivityArgs
import com.weldaza.fma.feature.book.ClassesHarness
import com.weldaza.fma.feature.navigation.BottomNavigationActivity
import com.weldaza.fma.feature.splash.SplashActivity
import com.weldaza.fma.stopKoinAfterStart
import com.weldaza.fma.views.tap
import com.weldaza.fma.views.waitFor
import com.weldaza.luckypunch36601.R
import credentials.CredentialsManager
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.java.KoinJavaComponent
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The Profile tab from the app's start (#24): it follows sign-out and sign-in, the metrics chart
 * follows the member and the appointment chosen, and a booked appointment's row opens its details.
 */
@RunWith(RobolectricTestRunner::class)
class ProfileTabTest {
    private lateinit var backend: StandInBackend
    private val application get() = RuntimeEnvironment.getApplication()

    @After
    fun tearDown() {
        CredentialsManager.getInstance(application).setGymId(null)
        stopKoinAfterStart()
        backend.stop()
    }

    /** Splash with a chosen location opens the main screen, signed in as the seed's client; its Profile tab is picked. */
    private fun startAtProfileTab(seed: JsonObject.() -> Unit = {}): FragmentActivity {
        backend = StandInBackend.start(StandInBackend.readSeed().apply(seed)).pointAppHere()
        CredentialsManager.getInstance(application).setGymId("1")
        Robolectric.buildActivity(SplashActivity::class.java).setup()
        val intent = nextScreen()
        signIn("7001")
        val main = Robolectric.buildActivity(BottomNavigationActivity::class.java, intent).setup().get()
        main.select(R.id.profile_nav)
        waitFor { main.row("Alex Kim") }
        return main
    }

    /** The screen started next, once one is. */
    private fun nextScreen() = waitFor { shadowOf(application).peekNextStartedActivity() }.also { shadowOf(application).nextStartedActivity }

    /** The token a finished sign-in stores for [userId]. */
    private fun signIn(userId: String) {
        val jwt = "e30." + Base64.encodeToString("""{"sub":"$userId"}""".toByteArray(), Base64.URL_SAFE or Base64.NO_PADDING or Base64.NO_WRAP) + ".sig"
        KoinJavaComponent.get<TokenStorage>(TokenStorage::class.java)
            .storeToken(AccessToken(jwt, "refresh", "Bearer", System.currentTimeMillis() + 3_600_000, idToken = jwt))
    }

    private fun FragmentActivity.select(tab: Int) {
        findViewById<BottomNavigationView>(R.id.bottom_navigation).selectedItemId = tab
    }

    /** The visible text view reading [text], or in a list the row holding it (the list laid out first). */
    private fun View.row(text: String): View? = when {
        visibility != View.VISIBLE -> null
        this is TextView -> takeIf { this.text.toString() == text }
        this is RecyclerView -> {
            measure(0, 0); layout(0, 0, 1000, 3000)
            (0 until childCount).map { getChildAt(it) }.firstOrNull { it.row(text) != null }
        }
        this is ViewGroup -> (0 until childCount).firstNotNullOfOrNull { getChildAt(it).row(text) }
        else -> null
    }

    private fun FragmentActivity.row(text: String) = window.decorView.row(text)

    private inline fun <reified T : Fragment> FragmentActivity.tab(): View = waitFor {
        supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }
            .flatMap { it.childFragmentManager.fragments }.filterIsInstance<T>().firstOrNull()?.view
    }

    @Test
    fun `signing out clears the profile, and signing in from it loads the client who signed in`() {
        val main = startAtProfileTab()
        main.select(R.id.more_nav)
        waitFor { main.row("Sign out") }.performClick()
        main.select(R.id.profile_nav)
        waitFor { main.row("Sign in to see your profile") }
        assertEquals(null, main.row("Alex Kim"))

        check(tap(main.window.decorView, "Sign in", exact = true))
        assertEquals(AuthenticationActivity::class.java.name, nextScreen().component!!.className)
        // Another client signs in there.
        signIn("7002")
        waitFor { main.row("Sam Lee") }
        waitFor { main.row("Schedule") }
    }

    @Test
    fun `the metrics chart shows the chosen appointment's metrics, and none for a member without any`() {
        val main = startAtProfileTab { getAsJsonArray("classSettings")[0].asJsonObject.addProperty("fitmetrixEnabled", true) }
        val metrics = main.tab<ProfileMetricsFragment>()
        val chart = metrics.findViewById<View>(R.id.performanceMetrics)
        waitFor { chart.row("Avg 138 BPM · Max 171 BPM") }
        // Open Gym has no metrics.
        waitFor { metrics.row("Open Gym") }.performClick()
        waitFor { chart.takeIf { it.visibility != View.VISIBLE } }
        metrics.row("Boxing Fundamentals")!!.performClick()
        waitFor { chart.row("Avg 138 BPM · Max 171 BPM") }

        // Riley has no appointments.
        main.row("Alex Kim")!!.performClick()
        val users = shadowOf(application).latestPopupWindow.contentView.findViewById<RecyclerView>(R.id.list)
        waitFor { users.row("Riley Kim") }.performClick()
        waitFor { main.row("Riley Kim") }
        waitFor { chart.takeIf { it.visibility != View.VISIBLE } }
    }

    @Test
    fun `a booked appointment's row shows its date and time and opens its details`() {
        val day = LocalDate.now(ClassesHarness.ZONE).plusDays(2)
        val main = startAtProfileTab {
            add("appointments", JsonParser.parseString(
                """[{"id": "9301", "userId": "7001", "serviceId": "4001", "staffId": "10", "locationId": "1", "start": "${day}T10:00:00",
                    "end": "${day}T11:00:00", "notes": "", "addOnIds": [], "passId": "7101", "cancelled": false}]"""
            ))
        }
        val schedule = main.tab<ProfileScheduleFragment>()
        waitFor { schedule.row("Personal Training 60") }
        schedule.row(day.format(DateTimeFormatter.ofPattern("EEE, MMM d")) + ", 10:00 AM")!!.performClick()
        val details = nextScreen()
        assertEquals(AppointmentDetailsActivity::class.java.name, details.component!!.className)
        assertEquals(AppointmentDetailsActivityArgs(9301, 36601, 1, Analytics.Origin.profile), AppointmentDetailsActivityArgs.fromBundle(details.extras!!))
    }
}
