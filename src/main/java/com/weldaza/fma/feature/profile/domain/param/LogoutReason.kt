package com.weldaza.fma.feature.profile.domain.param

/**
 * Why the user was signed out: they asked, or the app ended the session (a forced logout).
 */
sealed class LogoutReason {
    object UserInitiated : LogoutReason()
    object SoftLogout : LogoutReason()
}
