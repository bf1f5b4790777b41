package params

/** Whose passes at which site the Connect v3 service is asked for. */
data class UserPassesParams(val userId: String, val siteId: String)
