package com.weldaza.fma.core.domain

/** Where a logout was started from, reported with it. */
sealed class LogoutSource {
    data class Screen(val screenPath: String) : LogoutSource()
}
