package params

/** Whether sites where the user's client record is inactive count too. */
data class GetUserSitesParam(val includeInactive: Boolean = false)
