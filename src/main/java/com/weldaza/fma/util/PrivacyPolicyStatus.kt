package com.weldaza.fma.util

import android.content.Context

/**
 * Whether the user has accepted the studio's privacy policy on this install.
 */
object PrivacyPolicyStatus {
    private const val PREFERENCES = "BMAGlobalPref"
    private const val ACCEPTED_KEY = "privacyPolicyAccepted"

    @JvmStatic
    fun isAccepted(context: Context): Boolean =
        context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).getBoolean(ACCEPTED_KEY, false)

    @JvmStatic
    fun setAccepted(context: Context) {
        context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit().putBoolean(ACCEPTED_KEY, true).apply()
    }
}
