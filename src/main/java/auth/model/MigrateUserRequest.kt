package auth.model

/** The new sign-in of a migrating account, with the name and country it keeps. */
data class MigrateUserRequest(
    val email: String,
    val password: String,
    val firstName: String,
    val lastName: String,
    val countryCode: String,
)
