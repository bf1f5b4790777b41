/*
 * Groups account credentials and personal details as five plain string fields.
 */
package auth

data class MigrateUserParam(
    val email: String,
    val password: String,
    val firstName: String,
    val lastName: String,
    val countryCode: String,
)
