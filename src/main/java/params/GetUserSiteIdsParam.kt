package params

/** Whether sites where the user's client record is inactive count too. */
data class GetUserSiteIdsParam(val includeInactive: Boolean = false)
