package com.weldaza.fma.feature.profile.domain.param

import com.weldaza.fma.core.domain.LogoutReportReason
import com.weldaza.fma.core.domain.LogoutSource

/** What [com.weldaza.fma.feature.profile.domain.interactor.LogoutUser] needs: why, from where, then what. */
data class LogoutUserParam(
    val reason: LogoutReason? = null,
    val logoutSource: LogoutSource? = null,
    val reportReason: LogoutReportReason.ReportReason? = null,
    val onLogout: (() -> Unit)? = null,
)
