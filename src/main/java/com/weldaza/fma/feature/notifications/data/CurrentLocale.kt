package com.weldaza.fma.feature.notifications.data

import android.content.Context
import androidx.core.os.ConfigurationCompat
import java.util.Locale

/** The locale the app is shown in. */
fun getCurrentLocale(context: Context): Locale =
    ConfigurationCompat.getLocales(context.resources.configuration)[0] ?: Locale.getDefault()
