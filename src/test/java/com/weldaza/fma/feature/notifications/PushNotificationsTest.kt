package com.weldaza.fma.feature.notifications

import android.Manifest
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.provider.Settings
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelStore
import backend.StandInBackend
import com.galrelor.android.auth.okhttp.domain.interactor.param.TokenStorage
import com.galrelor.android.auth.okhttp.domain.model.AccessToken
import com.google.gson.JsonObject
import com.weldaza.fma.feature.navigation.BottomNavigationViewModel
import com.weldaza.fma.feature.notifications.domain.interactors.RegisterDevice
import com.weldaza.fma.feature.notifications.domain.interactors.RegisterUser
import com.weldaza.fma.feature.notifications.domain.interactors.model.NotificationType
import com.weldaza.fma.feature.notifications.domain.interactors.sharedPrefs.DeviceTokenStatus
import com.weldaza.fma.feature.notifications.domain.interactors.sharedPrefs.GetMobileUserId
import com.weldaza.fma.feature.notifications.domain.interactors.sharedPrefs.GetMpnsSharedPrefName
import com.weldaza.fma.feature.notifications.domain.interactors.sharedPrefs.GetNotificationSettings
import com.weldaza.fma.feature.notifications.domain.interactors.sharedPrefs.GetWapSharedPrefName
import com.weldaza.fma.feature.notifications.presentation.NotificationDialog
import com.weldaza.fma.feature.notifications.presentation.NotificationView
import com.weldaza.fma.feature.notifications.presentation.NotificationsFragment
import com.weldaza.fma.geofence.GeofenceRegistrationReceiver
import com.weldaza.fma.endWork
import com.weldaza.fma.runEach
import com.weldaza.fma.stopAfterTest
import com.weldaza.fma.util.AnalyticsEvent
import com.weldaza.fma.util.SharedPrefsWriter
import com.google.firebase.FirebaseApp
import com.weldaza.fma.feature.navigation.domain.interactor.SelectGym
import v4.SelectGymRequest
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import com.weldaza.fma.stopKoinAfterStart
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import result.InteractorResult

/**
 * Push notifications as the started app runs them against the stand-in push service: the device's
 * and the user's registration, the settings per location, the permission sheets and the geofence
 * broadcast.
 */
@RunWith(RobolectricTestRunner::class)
class PushNotificationsTest {
    @get:Rule(order = 0)
    val stop = stopAfterTest(::stopKoinAfterStart)

    @get:Rule(order = 1)
    val compose = createEmptyComposeRule()

    private val application = RuntimeEnvironment.getApplication()
    private val koin get() = GlobalContext.get()
    private val viewModels = ViewModelStore()
    private val mobileUsers get() = backend.store.collection("mobileUsers").map { it.asJsonObject }

    private inline fun <reified T : ViewModel> viewModel(): T =
        koin.get<T>().also { viewModels.put(T::class.java.name + viewModels.keys().size, it) }

    @Before
    fun setUp() {
        backend.store.write { collection("mobileUsers").apply { while (size() > 0) remove(0) } }
        shadowOf(application).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        runBlocking { koin.get<SelectGym>()(SelectGymRequest(1)) }
    }

    @After
    fun tearDown() = runEach(
        { endWork(backend) },
        { viewModels.clear() },
    )

    private fun <T> await(value: () -> T?): T {
        val deadline = System.currentTimeMillis() + 10_000
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            value()?.let { return it }
            check(System.currentTimeMillis() < deadline) { "Nothing came" }
            Thread.sleep(20)
        }
    }

    /** What a new Firebase token leaves behind (BrandedAppMessagingService.onNewToken). */
    private fun newToken(token: String) = koin.get<SharedPrefsWriter>()(AnalyticsEvent("deviceToken", token))

    private fun signIn() =
        // A token whose subject is the seed client's user, 7001.
        koin.get<TokenStorage>().storeToken(AccessToken("x.eyJzdWIiOiI3MDAxIn0.y", null, "Bearer", Long.MAX_VALUE))

    private fun wapStatus() = koin.get<GetMobileUserId>()(runBlocking { koin.get<GetWapSharedPrefName>()(1L) })

    private fun JsonObject.address() = getAsJsonObject("recipientAddress")

    @Test
    fun `a new token registers the device when the main screen opens, and a revoked permission unregisters it`() {
        newToken("token-1")
        viewModel<BottomNavigationViewModel>()
        val device = await { mobileUsers.singleOrNull() }
        assertEquals("branded.wapgym.legacy", device.address().get("recipientType").asString)
        assertEquals(1, device.address().get("wapGymId").asInt)
        assertEquals("token-1", device.get("deviceToken").asString)
        await { wapStatus().takeIf { it == DeviceTokenStatus.ActiveMobileUser(device.get("mobileUserId").asString) } }

        shadowOf(application).denyPermissions(Manifest.permission.POST_NOTIFICATIONS)
        viewModel<BottomNavigationViewModel>()
        await { wapStatus().takeIf { it == DeviceTokenStatus.DisabledMobileUser } }
        assertTrue(mobileUsers.isEmpty())
    }

    @Test
    fun `the settings screen loads the location's five toggles and keeps what the user switches`() {
        newToken("token-2")
        signIn()
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, NotificationsFragment()).commitNow()
        compose.waitUntil(10_000) { compose.onAllNodesWithText("Promotions and news").fetchSemanticsNodes().isNotEmpty() }
        listOf("Booking confirmed", "Booking cancelled", "Check-in reminders", "Reviews").forEach {
            compose.onNodeWithText(it).assertExists()
        }

        compose.onNodeWithTag("notification_PROMOTIONS_NEWS").performScrollTo().performClick()
        await { wapStatus().takeIf { it == DeviceTokenStatus.DisabledMobileUser } }
        compose.onNodeWithTag("notification_SCHEDULING_CLASS_BOOKING_CANCELED").performScrollTo().performClick()
        compose.onNodeWithTag("notification_CHECK_IN_REMINDER").performScrollTo().performClick()
        val stored = listOf(true, false, false, true, false)
        await { runBlocking { koin.get<GetNotificationSettings>()(1L) }.map { it.enabled }.takeIf { it == stored } }
        val created = listOf(NotificationType.SCHEDULING_CLASS_BOOKING_CREATED.action)
        val user = await {
            mobileUsers.singleOrNull { it.getAsJsonArray("includedCategories")?.map { c -> c.asString } == created }
        }
        assertEquals("branded.consumer.legacy", user.address().get("recipientType").asString)
        assertEquals(100001, user.address().get("clientId").asInt)
        assertEquals(1, mobileUsers.size)
    }

    @Test
    fun `the reminder sheet opens the system notification settings and the first-time sheet answers okay or dismiss`() {
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        val answers = mutableListOf<String>()
        activity.setContent {
            NotificationView(NotificationDialog.PushNotificationReminder({
                activity.startActivity(Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS).putExtra(Settings.EXTRA_APP_PACKAGE, activity.packageName))
            }, { answers += "dismiss" }))
        }
        compose.onNodeWithText("Notifications are off").assertExists()
        compose.onNodeWithText("Go to settings").performClick()
        val opened = shadowOf(activity).nextStartedActivity
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, opened.action)
        assertEquals(activity.packageName, opened.getStringExtra(Settings.EXTRA_APP_PACKAGE))

        activity.setContent { NotificationView(NotificationDialog.PushNotificationFirstTime({ answers += "okay" }, { answers += "dismiss" })) }
        compose.onNodeWithText("OK").performClick()
        compose.onNodeWithText("Dismiss").performClick()
        assertEquals(listOf("okay", "dismiss"), answers)
    }

    @Test
    fun `the geofence registration broadcast reaches its receiver`() {
        val intent = Intent(GeofenceRegistrationReceiver.REGISTER_ACTION).setPackage(application.packageName)
        val receivers = shadowOf(application).getReceiversForIntent(intent)
        assertEquals(listOf(GeofenceRegistrationReceiver::class.java), receivers.map { it.javaClass })
        application.sendBroadcast(intent)
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun `preference names are WAP by site, location and gym, and MPNS by the signed-in client, none signed out`() {
        val wap = runBlocking { koin.get<GetWapSharedPrefName>()(1L) }
        val mpns = koin.get<GetMpnsSharedPrefName>()
        assertNull(runBlocking { mpns(1L) })
        signIn()
        val site = wap.split('_')[1]
        assertEquals("WAP_${site}_1_1", wap)
        assertEquals("MPNS_${site}_1_100001", runBlocking { mpns(null) })
    }

    @Test
    fun `registration waits for the permission and the sign-in, and fails without a token`() {
        // Started at launch by FirebaseInitProvider (Robolectric installs no content providers).
        FirebaseApp.initializeApp(application)
        shadowOf(application).denyPermissions(Manifest.permission.POST_NOTIFICATIONS)
        assertEquals(InteractorResult.Pending, runBlocking { koin.get<RegisterDevice>()(1L) })
        shadowOf(application).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        assertEquals(InteractorResult.Pending, runBlocking { koin.get<RegisterUser>()(1L) })
        application.getSharedPreferences("BMAGlobalPref", Context.MODE_PRIVATE).edit().clear().commit()
        assertTrue(runBlocking { koin.get<RegisterDevice>()(1L) } is InteractorResult.Failure)
        assertTrue(mobileUsers.isEmpty())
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
