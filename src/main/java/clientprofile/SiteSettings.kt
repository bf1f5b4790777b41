package clientprofile

/**
 * Whether a user with no client record at the site may create one from the edit form; when not,
 * the location to call to become a member.
 */
data class SiteSettings(
    val allowCreateProfile: Boolean,
    val locationName: String?,
    val locationPhone: String?,
)
