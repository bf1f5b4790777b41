package com.weldaza.fma

import android.app.NotificationManager
import android.content.Context
import androidx.test.core.app.ApplicationProvider
import backend.StandInBackend
import com.galrelor.data.services.AuthManager
import com.weldaza.fma.core.data.remote.RemoteConfig
import com.weldaza.fma.core.di.okHttpClientQualifier
import com.weldaza.fma.core.flags.DevelopmentFlags
import com.weldaza.luckypunch36601.R
import norsator.EndpointHolder
import okhttp3.OkHttpClient
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import spots.PickASpotConfig
import java.io.File

@RunWith(RobolectricTestRunner::class)
class ApplicationStartTest {

    @After
    fun tearDown() {
        stopKoinAfterStart()
    }

    @Test
    fun `onCreate leaves Koin, the services, the channel and the endpoint set up`() {
        val app = ApplicationProvider.getApplicationContext<Context>()
        assertTrue(app is ReleaseApplication)
        assertSame(app, Application.getSharedInstance())

        val koin = GlobalContext.get()
        assertNotNull(koin.get<AuthManager>())
        assertNotNull(koin.get<OkHttpClient>(okHttpClientQualifier()))
        assertEquals(backend.url, koin.get<RemoteConfig>().getEndpoint().baseUrl)

        // initServices runs on an IO thread and ends with pick-a-spot's set-up.
        val deadline = System.currentTimeMillis() + 10_000
        while (PickASpotConfig.api == null && System.currentTimeMillis() < deadline) Thread.sleep(20)
        assertNotNull(PickASpotConfig.api)
        assertEquals(backend.url, EndpointHolder.getEndpoint().baseUrl)

        val channel = app.getSystemService(NotificationManager::class.java).getNotificationChannel("default")
        assertEquals(app.getString(R.string.notification_channel_name), channel.name)
        assertEquals(app.getString(R.string.notification_channel_description), channel.description)
    }

    @Test
    fun `the sales API sends the app-id header while its flag is on`() {
        ApplicationProvider.getApplicationContext<Context>()
        val done = java.util.concurrent.CountDownLatch(1)
        payments.PaymentIntentApi.getConnectCart(36601, { done.countDown() }, { done.countDown() }, null)
        val deadline = System.currentTimeMillis() + 10_000
        while (done.count > 0 && System.currentTimeMillis() < deadline) {
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        val cartRequest = backend.received.last { it.first.endsWith("/consumers/me/cart") }
        assertTrue(DevelopmentFlags.MBSALES_HEADER_CHANGE.isEnabled)
        assertEquals("n=bma-android;v=7.8.5;b=780500", cartRequest.second["x-app-id"])
    }

    @Test
    fun `legacy data is deleted only when both old preference stores are set`() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        val clearLegacyPrefs = Application::class.java.getDeclaredMethod("clearLegacyPrefs").apply { isAccessible = true }
        val marker = File(app.filesDir, "marker").apply { writeText("kept") }

        app.getSharedPreferences("Fitmetrix_Pref", Context.MODE_PRIVATE).edit().putString("appid", "42").commit()
        clearLegacyPrefs.invoke(app)
        assertTrue(marker.exists())

        app.getSharedPreferences("FMAPref", Context.MODE_PRIVATE).edit().putString("gym", "1").commit()
        clearLegacyPrefs.invoke(app)
        assertFalse(marker.exists())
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
