package com.weldaza.fma.feature.notifications.domain.interactors

import android.content.Context
import com.weldaza.fma.core.domain.UseCase2
import com.weldaza.fma.feature.notifications.domain.interactors.sharedPrefs.DeviceTokenStatus
import com.weldaza.fma.feature.notifications.domain.interactors.sharedPrefs.GetMobileUserId
import com.weldaza.fma.feature.notifications.domain.interactors.sharedPrefs.GetWapSharedPrefName
import com.weldaza.fma.util.NotificationPermissions

class CheckAndRestoreRegisterDeviceStatus(
    private val context: Context,
    private val registerDevice: RegisterDevice,
    private val unregisterDevice: UnregisterDevice,
    private val getWapSharedPrefName: GetWapSharedPrefName,
    private val getMobileUserId: GetMobileUserId
) : UseCase2<Unit, Unit> {

    /**
     * This UseCase2.invoke method checks the status of device notifications based on the device's permission status
     * and the current user's notification preferences stored in shared preferences.
     *
     * The logic proceeds as follows:
     * 1. Check if notifications are enabled or disabled on the device's settings.
     * 2. Retrieve the current user's notification preferences stored in shared preferences.
     * 3. Based on the user's notification status:
     *    - If they are an "ActiveMobileUser":
     *      a. If notifications are not allowed on the device, unregister the device.
     *      b. If notifications are allowed, register the device.
     *    - If they are an "Absent" user (no notification status available):
     *      a. If notifications are not allowed on the device, do nothing.
     *      b. If notifications are allowed, register the device.
     *    - If they are a "DisabledMobileUser", no additional action is taken regardless of device settings.
     */
    override suspend operator fun invoke(input: Unit) {
        // Permission is read fresh on each call, so a change made outside the app is seen on the
        // next run.
        val runtimeNotificationsAllowed = NotificationPermissions.areNotificationsEnabled(context)
        val wapSharedPrefName = getWapSharedPrefName(null)
        val userPrefsStatus = getMobileUserId(wapSharedPrefName)

        when (userPrefsStatus) {
            is DeviceTokenStatus.ActiveMobileUser -> when (runtimeNotificationsAllowed) {
                // An active user is registered again whenever permission holds, so the server
                // keeps the current token, locale and time zone.
                true -> registerDevice(null)
                // Permission revoked in system settings since the last run removes the server
                // registration so pushes stop.
                false -> unregisterDevice(null)
            }

            is DeviceTokenStatus.Absent -> when (runtimeNotificationsAllowed) {
                true -> registerDevice(null)
                // With no stored status and no permission there is nothing on the server to undo.
                false -> {} // ignore
            }

            is DeviceTokenStatus.DisabledMobileUser -> { // ignore
            }
        }
    }
}
