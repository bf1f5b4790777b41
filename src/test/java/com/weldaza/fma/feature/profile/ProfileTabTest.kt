package com.weldaza.fma.feature.profile

import analytics.Analytics
import android.content.Intent
import android.util.Base64
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import backend.StandInBackend
import com.galrelor.android.auth.okhttp.domain.interactor.param.TokenStorage
import com.galrelor.android.auth.okhttp.domain.model.AccessToken
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.weldaza.fma.core.data.remote.model.Gym
import com.weldaza.fma.feature.authentication.AuthenticationActivity
import com.weldaza.fma.feature.book.AppointmentDetailsActivity
import com.weldaza.fma.feature.book.AppointmentDetailsActivityArgs
import com.weldaza.fma.feature.book.ClassesHarness
import com.weldaza.fma.feature.navigation.BottomNavigationActivity
import com.weldaza.fma.feature.splash.SplashActivity
import com.weldaza.fma.feature.staff.StaffActivity
import com.weldaza.fma.endWork
import com.weldaza.fma.runEach
import com.weldaza.fma.stopKoinAfterStart
import com.weldaza.fma.views.alertShowing
import com.weldaza.fma.views.tap
import com.weldaza.fma.views.waitFor
import com.weldaza.luckypunch36601.R
import credentials.CredentialsManager
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.java.KoinJavaComponent
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/**
 * The Profile tab from the app's start: it follows sign-out and sign-in, the metrics chart
 * follows the member and the appointment chosen, and a booked appointment's row opens its details;
 * there the coach opens their screen and a cancel takes the row off; the metrics rows' dates
 * and the wallet's credit read as the app shows dates and money.
 */
@RunWith(RobolectricTestRunner::class)
class ProfileTabTest {
    private lateinit var backend: StandInBackend
    private val application get() = RuntimeEnvironment.getApplication()

    @After
    fun tearDown() = runEach(
        { endWork(backend) },
        { CredentialsManager.getInstance(application).setGymId(null) },
        ::stopKoinAfterStart,
        { backend.stop() },
    )

    /** Splash with a chosen location opens the main screen, signed in as the seed's client; its Profile tab is picked. */
    private fun startAtProfileTab(seed: JsonObject.() -> Unit = {}): FragmentActivity {
        backend = StandInBackend.start(StandInBackend.readSeed().apply(seed)).pointAppHere()
        // As choosing the location does (SelectGym): the studio's locations, and the one chosen.
        CredentialsManager.getInstance(application).apply { setGyms(listOf(Gym("1", "36601", "Lucky Punch Downtown"))) }.setGymId("1")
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

    /** A Personal Training 60 with Maya on [day] at 10:00, booked on the 10 Class Pack. */
    private fun JsonObject.bookedAppointment(day: LocalDate) = add("appointments", JsonParser.parseString(
        """[{"id": "9301", "userId": "7001", "serviceId": "4001", "staffId": "10", "locationId": "1", "start": "${day}T10:00:00",
            "end": "${day}T11:00:00", "notes": "", "addOnIds": [], "passId": "7101", "cancelled": false}]"""
    ))

    /** Taps the booked appointment's row in the Schedule tab and opens the details it starts. */
    private fun FragmentActivity.openAppointmentDetails(): Pair<Intent, AppointmentDetailsActivity> {
        waitFor { tab<ProfileScheduleFragment>().row("Personal Training 60") }.performClick()
        val intent = nextScreen()
        return intent to Robolectric.buildActivity(AppointmentDetailsActivity::class.java, intent).setup().get()
    }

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
        val main = startAtProfileTab { bookedAppointment(day) }
        val schedule = main.tab<ProfileScheduleFragment>()
        waitFor { schedule.row("Personal Training 60") }
        schedule.row(day.format(DateTimeFormatter.ofPattern("EEE, MMM d")) + ", 10:00 AM")!!.performClick()
        val details = nextScreen()
        assertEquals(AppointmentDetailsActivity::class.java.name, details.component!!.className)
        assertEquals(AppointmentDetailsActivityArgs(9301, 36601, 1, Analytics.Origin.profile), AppointmentDetailsActivityArgs.fromBundle(details.extras!!))
    }

    @Test
    fun `the Schedule tab lists the nearest booking first`() {
        val near = LocalDate.now(ClassesHarness.ZONE).plusDays(1)
        val far = near.plusDays(2)
        val main = startAtProfileTab {
            bookedAppointment(far)
            getAsJsonArray("appointments").add(getAsJsonArray("appointments")[0].deepCopy().asJsonObject.apply {
                addProperty("id", "9302"); addProperty("start", "${near}T10:00:00"); addProperty("end", "${near}T11:00:00")
            })
        }
        val list = main.tab<ProfileScheduleFragment>().findViewById<RecyclerView>(R.id.purchase_list)
        waitFor { list.row("Personal Training 60") }
        assertEquals(
            listOf(near, far).map { it.format(DateTimeFormatter.ofPattern("EEE, MMM d")) + ", 10:00 AM" },
            (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(android.R.id.text2).text.toString() },
        )
    }

    @Test
    fun `cancelling the appointment in its details takes it off the Schedule tab and gives the pass its session back`() {
        val main = startAtProfileTab { bookedAppointment(LocalDate.now(ClassesHarness.ZONE).plusDays(2)) }
        waitFor { main.tab<ProfilePassesFragment>().row("7 classes remaining") }
        val (intent, details) = main.openAppointmentDetails()
        waitFor { details.takeIf { tap(it.window.decorView, "Cancel appointment", exact = true) } }
        waitFor { (ShadowDialog.getLatestDialog() as? AlertDialog)?.takeIf { it.isShowing } }.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        alertShowing("Your appointment has been cancelled.").getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        waitFor { details.takeIf { it.isFinishing } }
        // The details close: the system hands their result to the screen that started them for one.
        if (shadowOf(main).nextStartedActivityForResult != null) {
            shadowOf(main).receiveResult(intent, shadowOf(details).resultCode, shadowOf(details).resultIntent)
        }
        waitFor { main.tab<ProfilePassesFragment>().row("8 classes remaining") }
        waitFor { main.tab<ProfileScheduleFragment>().takeIf { it.row("Personal Training 60") == null } }
    }

    @Test
    fun `the coach in the appointment's details opens the coach's screen with their name and bio`() {
        val main = startAtProfileTab { bookedAppointment(LocalDate.now(ClassesHarness.ZONE).plusDays(2)) }
        val (_, details) = main.openAppointmentDetails()
        waitFor { details.takeIf { tap(it.window.decorView, "Maya Ortiz", exact = true) } }
        val coach = nextScreen()
        assertEquals(StaffActivity::class.java.name, coach.component!!.className)
        val screen = Robolectric.buildActivity(StaffActivity::class.java, coach).setup().get()
        waitFor { screen.row("Head boxing coach.") }
        assertNotNull(screen.row("Maya Ortiz"))
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.staff_photo).visibility)
    }

    @Test
    fun `a metrics row shows its appointment's date and time as the Schedule tab does`() {
        val main = startAtProfileTab { getAsJsonArray("classSettings")[0].asJsonObject.addProperty("fitmetrixEnabled", true) }
        val metrics = main.tab<ProfileMetricsFragment>()
        waitFor { metrics.row("Boxing Fundamentals") }
        assertNotNull(metrics.row("Tue, Dec 1, 9:00 AM"))
    }

    @Test
    fun `the wallet shows the account credit as money`() {
        val main = startAtProfileTab()
        val wallet = main.tab<ProfileWalletFragment>()
        waitFor { wallet.row("Account credit") }
        assertNotNull(wallet.row("\$20.00"))
    }
}
