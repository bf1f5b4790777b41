package com.weldaza.fma.util

/**
 * A key and value that SharedPrefsWriter stores in the app's global preferences.
 */
data class AnalyticsEvent(val key: String, val value: Any?)
