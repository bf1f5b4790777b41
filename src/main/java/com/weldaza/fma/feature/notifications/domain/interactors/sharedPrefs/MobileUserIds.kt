package com.weldaza.fma.feature.notifications.domain.interactors.sharedPrefs

import android.content.Context
import com.weldaza.fma.core.domain.UseCase

private const val MOBILE_USER_ID_KEY = "mobileUserId"

/**
 * The device's mobile user for the location whose preferences file is named by the parameter.
 */
class GetMobileUserId(private val context: Context) : UseCase<String, DeviceTokenStatus> {
    override fun invoke(param: String): DeviceTokenStatus {
        val mobileUserId = context.getSharedPreferences(param, Context.MODE_PRIVATE).getString(MOBILE_USER_ID_KEY, null)
        return when {
            mobileUserId == null -> DeviceTokenStatus.Absent
            mobileUserId.isEmpty() -> DeviceTokenStatus.DisabledMobileUser
            else -> DeviceTokenStatus.ActiveMobileUser(mobileUserId)
        }
    }
}

/** Keeps a mobile user id (second) in the preferences file named first. */
class StoreMobileUserId(private val context: Context) : UseCase<Pair<String, String>, Unit> {
    override fun invoke(param: Pair<String, String>) {
        context.getSharedPreferences(param.first, Context.MODE_PRIVATE).edit()
            .putString(MOBILE_USER_ID_KEY, param.second).apply()
    }
}

/** Marks the device unregistered on purpose in the named preferences file. */
class ClearMobileUserId(private val context: Context) : UseCase<String, Unit> {
    override fun invoke(param: String) {
        context.getSharedPreferences(param, Context.MODE_PRIVATE).edit().putString(MOBILE_USER_ID_KEY, "").apply()
    }
}
