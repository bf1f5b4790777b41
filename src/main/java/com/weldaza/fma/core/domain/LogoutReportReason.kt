package com.weldaza.fma.core.domain

/** The reason reported to the backend with a logout. */
object LogoutReportReason {
    sealed class ReportReason : LogoutState.Source {
        object SoftLogout : ReportReason()
        data class Other(val description: String) : ReportReason()
    }
}
