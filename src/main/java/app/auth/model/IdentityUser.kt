/*
 * Holds an identity user's ID, email, first and last name, and country.
 */
package app.auth.model

import com.weldaza.fma.feature.authentication.domain.IdentityUserId

data class IdentityUser(
    val id: IdentityUserId,
    val email: String,
    val firstName: String,
    val lastName: String,
    val country: String,
)
