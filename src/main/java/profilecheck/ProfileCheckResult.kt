package profilecheck

/**
 * Whether the client's profile is complete enough to book: the missing fields, the profile fields
 * the studio asks for, and whether the app may edit the profile (else the client is asked to call).
 */
data class ProfileCheckResult(
    val canEditProfile: Boolean,
    val missingFields: List<String>,
    val profileFields: List<String>,
)
