package com.weldaza.fma.views

import android.content.Context
import backend.StandInBackend
import android.os.Looper
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.weldaza.fma.navController
import com.weldaza.fma.startMainScreen
import androidx.appcompat.app.AppCompatActivity
import androidx.navigation.createGraph
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.fragment.fragment
import androidx.preference.CheckBoxPreference
import androidx.preference.ListPreference
import androidx.preference.PreferenceManager
import com.weldaza.fma.core.data.remote.model.Gym
import com.weldaza.luckypunch36601.R
import credentials.CredentialsManager
import java.util.Locale
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import com.weldaza.fma.endWork
import com.weldaza.fma.runEach
import com.weldaza.fma.stopKoinAfterStart
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Settings as the More tab opens it: version, the studio's and the app's policy pages, the stored options. */
@RunWith(RobolectricTestRunner::class)
class SettingsTest {
    private val context: Context = RuntimeEnvironment.getApplication()

    @After
    fun tearDown() = runEach(
        { endWork() },
        { CredentialsManager.getInstance(context).setGymId(null) },
        { StandInBackend.awaitAppSetUp() },
        ::stopKoinAfterStart,
    )

    @Test
    fun `settings show the version and policy pages and store the options where they are read`() {
        val credentials = CredentialsManager.getInstance(context)
        credentials.setGyms(listOf(Gym("1", "36601", "Lucky Punch Downtown")))
        credentials.setGymId("1")
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).create().start().resume().get()
        val host = NavHostFragment()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, host).commitNow()
        host.navController.graph = host.navController.createGraph(startDestination = "settings") {
            fragment<SettingsFragment>("settings")
        }
        shadowOf(Looper.getMainLooper()).idle()
        val settings = host.childFragmentManager.primaryNavigationFragment as SettingsFragment
        assertNotNull(settings.requireView().findViewById(R.id.appToolbar))

        fun key(id: Int) = context.getString(id)
        assertEquals("7.8.5 (780500)", settings.findPreference<androidx.preference.Preference>(key(R.string.preference_key_version))!!.summary)
        assertEquals(
            "https://clients.studio-booking.example/ws.asp?studioid=36601",
            settings.findPreference<androidx.preference.Preference>(key(R.string.preference_key_studio_policy))!!.intent!!.data.toString()
        )
        assertEquals(
            "https://company.studio-booking.example/legal/privacy-policy",
            settings.findPreference<androidx.preference.Preference>(key(R.string.preference_key_privacy))!!.intent!!.data.toString()
        )
        val reminder = settings.findPreference<ListPreference>(key(R.string.preference_key_calendar_reminder))!!
        assertEquals(listOf("None", "15 minutes before", "30 minutes before", "60 minutes before"), reminder.entries.map { it.toString() })

        val notifications = settings.findPreference<CheckBoxPreference>(key(R.string.preference_key_notification))!!
        notifications.performClick()
        val stored = PreferenceManager.getDefaultSharedPreferences(context)
        assertEquals(notifications.isChecked, stored.getBoolean(key(R.string.preference_key_notification), !notifications.isChecked))

        assertFalse(settings.findPreference<androidx.preference.Preference>(key(R.string.preference_key_geofence))!!.isVisible)

        val language = settings.findPreference<ListPreference>(key(R.string.preference_key_language))!!
        language.callChangeListener("en")
        assertEquals(Locale.ENGLISH, Locale.getDefault())
    }

    @Test
    fun `the notification settings item opens the per-location notification settings`() {
        val backend = StandInBackend.start().pointAppHere()
        try {
            val main = startMainScreen().get()
            main.findViewById<BottomNavigationView>(R.id.bottom_navigation).selectedItemId = R.id.more_nav
            val more = waitFor { main.findViewById<RecyclerView>(R.id.moreRecyclerView) }
            waitFor { (0 until more.childCount).map { more.getChildAt(it) as TextView }.firstOrNull { it.text == "Settings" } }.performClick()
            val settings = waitFor {
                main.supportFragmentManager.findFragmentById(R.id.nav_host_fragment)!!.childFragmentManager.primaryNavigationFragment as? SettingsFragment
            }
            val item = settings.findPreference<androidx.preference.Preference>(context.getString(R.string.preference_key_notification_settings))!!
            assertTrue(item.isVisible)
            item.performClick()
            waitFor { main.navController.currentDestination?.id?.takeIf { it == R.id.notificationsFragment } }
        } finally {
            backend.stop()
        }
    }
}
