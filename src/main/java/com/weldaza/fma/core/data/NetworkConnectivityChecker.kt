package com.weldaza.fma.core.data

import android.content.Context
import android.net.ConnectivityManager
import app.profile.api.ConnectivityChecker

/** Asks the system whether the device has a network connection now. */
class NetworkConnectivityChecker(private val context: Context) : ConnectivityChecker {
    @Suppress("DEPRECATION")
    override fun isConnected(): Boolean =
        context.getSystemService(ConnectivityManager::class.java)?.activeNetworkInfo?.isConnected == true
}
