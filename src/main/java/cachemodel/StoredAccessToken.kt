package cachemodel

/**
 * The stored shape of an access token (written as JSON by AccessTokenJsonConverter).
 */
data class StoredAccessToken(
    val accessToken: String?,
    val refreshToken: String?,
    val tokenType: String?,
    val expiresAt: Long,
    val idToken: String?,
)
