package com.weldaza.fma.util

import android.content.Context
import androidx.core.content.pm.PackageInfoCompat

/**
 * Knows whether the store has a newer version of the app: the newest version comes with the
 * owner's settings when the app starts.
 */
object AppUpdateChecker {
    private const val PREFERENCES = "BMAGlobalPref"
    private const val LATEST_VERSION_KEY = "latestAppVersion"

    @JvmStatic
    fun setLatestVersion(context: Context, versionCode: Int) {
        context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE)
            .edit().putInt(LATEST_VERSION_KEY, versionCode).apply()
    }

    @JvmStatic
    fun isUpdateAvailable(context: Context): Boolean =
        context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE)
            .getInt(LATEST_VERSION_KEY, 0) > versionCode(context)

    /** This app's version code. */
    @JvmStatic
    fun versionCode(context: Context): Long =
        PackageInfoCompat.getLongVersionCode(context.packageManager.getPackageInfo(context.packageName, 0))
}
