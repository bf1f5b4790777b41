package com.weldaza.fma.core.domain

import com.weldaza.fma.feature.profile.domain.param.LogoutReason

/**
 * A sign-out that happened: why, and where it was started from.
 */
data class LogoutState(val reason: LogoutReason?, val source: Source) {
    /** Where a sign-out started (a screen, a failed token refresh, ...). */
    interface Source

    /** A user who didn't ask to be signed out was (the session ended on its own). */
    val isForced: Boolean get() = reason != LogoutReason.UserInitiated
}
