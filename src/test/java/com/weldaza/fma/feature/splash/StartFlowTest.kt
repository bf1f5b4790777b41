package com.weldaza.fma.feature.splash

import android.app.Activity
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Looper
import app.metrics.MetricsRegistry
import backend.StandInBackend
import com.google.firebase.messaging.RemoteMessage
import com.weldaza.fma.core.feature.analytics.metrics.MetricsName
import com.weldaza.fma.feature.navigation.BottomNavigationActivity
import com.weldaza.fma.messaging.BrandedAppMessagingService
import com.weldaza.fma.views.InitLocationActivity
import credentials.CredentialsManager
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import com.weldaza.fma.endWork
import com.weldaza.fma.runEach
import com.weldaza.fma.stopKoinAfterStart
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import com.weldaza.fma.views.tap

/** The app's start as the launcher runs it: splash, the location screen, the main screen; and a push opening the app. */
@RunWith(RobolectricTestRunner::class)
class StartFlowTest {
    private val application get() = RuntimeEnvironment.getApplication()

    @After
    fun tearDown() = runEach(
        { endWork(backend) },
        { CredentialsManager.getInstance(application).setGymId(null) },
        ::stopKoinAfterStart,
    )

    @Test
    fun `a first start asks for the location, and choosing one opens the main screen`() {
        // The app-launch timing starts with the Application and stops once the main screen is up.
        assertTrue(MetricsRegistry.isMeasuring(MetricsName.APP_LAUNCH))
        Robolectric.buildActivity(SplashActivity::class.java).setup()
        val locations = open(next(InitLocationActivity::class.java))
        assertEquals(true, tap(locations.window.decorView, "Lucky Punch Riverside", exact = true))
        open(next(BottomNavigationActivity::class.java))
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(MetricsRegistry.isMeasuring(MetricsName.APP_LAUNCH))
        assertEquals("2", CredentialsManager.getInstance(application).getGymId())
    }

    @Test
    fun `a push message is shown on the default channel and tapping it starts the app at the main screen`() {
        CredentialsManager.getInstance(application).setGymId("1")
        val service = Robolectric.setupService(BrandedAppMessagingService::class.java)
        service.onMessageReceived(RemoteMessage(Bundle().apply { putString("message", "Class moved to 19:00") }))
        val manager = application.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val notification = shadowOf(manager).allNotifications.single()
        assertEquals("default", notification.channelId)
        val tap = shadowOf(notification.contentIntent).savedIntent
        assertEquals(SplashActivity::class.java.name, tap.component!!.className)
        open(tap)
        next(BottomNavigationActivity::class.java)
    }

    private fun open(intent: Intent): Activity =
        Robolectric.buildActivity(Class.forName(intent.component!!.className).asSubclass(Activity::class.java), intent).setup().get()

    /** Lets the main thread and the server calls run until the next screen starts; it must be [expected]. */
    private fun next(expected: Class<*>): Intent {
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


    companion object {
        private lateinit var backend: StandInBackend

        @BeforeClass
        @JvmStatic
        fun startBackend() {
            backend = StandInBackend.start().pointAppHere()
        }

        @AfterClass
        @JvmStatic
        fun stopBackend() {
            backend.stop()
        }
    }
}
