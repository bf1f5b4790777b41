package com.weldaza.fma.util

import android.content.Context

/**
 * What the app's start knows about this install: the app's version and the owner it runs for.
 */
object AppSetup {
    private var versionName: String = ""
    private var ownerId: Int = 0

    @JvmStatic
    fun initialize(context: Context, ownerId: Int) {
        versionName = context.packageManager.getPackageInfo(context.packageName, 0).versionName.orEmpty()
        this.ownerId = ownerId
    }

    /** The app's version name, empty before [initialize]. */
    @JvmStatic
    fun appVersion(): String = versionName

    @JvmStatic
    fun ownerId(): Int = ownerId
}
