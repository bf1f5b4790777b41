package com.weldaza.fma.util

import android.Manifest
import android.app.Application
import android.content.Context
import android.content.pm.PackageManager
import androidx.activity.ComponentActivity
import com.galrelor.gatekeeper.GateKeeper
import com.galrelor.gatekeeper.PermissionResult
import com.galrelor.gatekeeper.PermissionStatus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The push permission: asking through GateKeeper (answered at once when held, else by the system
 * dialog) and registering the device for pushes once, or again when forced.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PushPermissionTest {
    private val application = RuntimeEnvironment.getApplication()

    @Test
    fun `a held permission is answered at once, another by the user's answer, and the screen's answers end with it`() {
        val controller = Robolectric.buildActivity(ComponentActivity::class.java).create()
        val activity = controller.get()
        val key = activity.javaClass.simpleName
        GateKeeper.registerPermissionLauncher(activity, key, activity, activity)
        GateKeeper.registerLifecycleObserver(activity, key, activity)
        val answers = mutableListOf<PermissionResult>()
        GateKeeper.permissionResults()[key]!!.observeForever { answers += it }
        controller.start().resume()

        shadowOf(application).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        GateKeeper.requestPermission(activity, Manifest.permission.POST_NOTIFICATIONS) { _, _ -> }
        assertEquals(PermissionStatus.Granted(Manifest.permission.POST_NOTIFICATIONS), answers.last().status)

        GateKeeper.requestPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) { _, _ -> }
        val request = shadowOf(activity).lastRequestedPermission
        assertEquals(listOf(Manifest.permission.ACCESS_FINE_LOCATION), request.requestedPermissions.toList())
        @Suppress("DEPRECATION")
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED))
        assertEquals(PermissionStatus.Denied(Manifest.permission.ACCESS_FINE_LOCATION), answers.last().status)

        controller.pause().stop().destroy()
        assertNull(GateKeeper.permissionResults()[key])
    }

    @Test
    fun `the device is registered for pushes once, again only when forced, and forgotten when refused`() {
        val preferences = application.getSharedPreferences("BMAGlobalPref", Context.MODE_PRIVATE)
        NotificationHelper.registerDevice(application, false)
        val started = shadowOf(application).nextStartedService
        assertEquals("com.weldaza.fma.messaging.BrandedAppFcmRegistrationService", started.component!!.className)
        assertTrue(started.getBooleanExtra("BrandedAppFcmRegistrationService.EXTRA_SEND_TOKEN", false))

        // The service keeps the token it sent.
        preferences.edit().putString("deviceToken", "token-1").apply()
        NotificationHelper.registerDevice(application, false)
        assertNull(shadowOf(application).nextStartedService)
        NotificationHelper.registerDevice(application, true)
        assertEquals(started.component, shadowOf(application).nextStartedService.component)

        NotificationHelper.unregisterDevice(application)
        assertNull(preferences.getString("deviceToken", null))
    }
}
