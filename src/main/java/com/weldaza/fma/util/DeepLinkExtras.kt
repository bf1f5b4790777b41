package com.weldaza.fma.util

import android.net.Uri
import android.os.Build
import android.os.Bundle

/**
 * Reads the links the splash screen hands to the main screen.
 */
object DeepLinkExtras {
    const val DEEP_LINK_ARGUMENT = "deep_link_arg"
    const val WEB_LINK_ARGUMENT = "web_link_arg"

    @JvmStatic
    fun deepLinkFrom(extras: Bundle): DeepLink? = parcelable(extras, DEEP_LINK_ARGUMENT, DeepLink::class.java)

    @JvmStatic
    fun webLinkFrom(extras: Bundle): Uri? = parcelable(extras, WEB_LINK_ARGUMENT, Uri::class.java)

    @Suppress("DEPRECATION")
    private fun <T> parcelable(extras: Bundle, key: String, type: Class<T>): T? =
        if (Build.VERSION.SDK_INT >= 33) extras.getParcelable(key, type) else type.cast(extras.getParcelable(key))
}
