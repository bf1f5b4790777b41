package com.weldaza.fma.util

/**
 * A value to keep in the app's global preferences under [key] (see [SharedPrefsWriter]).
 */
data class AnalyticsEvent(val key: String, val value: Any?)
