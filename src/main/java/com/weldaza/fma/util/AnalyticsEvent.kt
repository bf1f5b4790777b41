package com.weldaza.fma.util

/** A key and its value, stored by [SharedPrefsWriter]. */
data class AnalyticsEvent(val key: String, val value: Any?)
