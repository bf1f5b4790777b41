package com.galrelor.android.auth.okhttp.domain.model

/**
 * A signed-in user's OAuth token. expiresAt is in epoch milliseconds; a token is refreshed a minute
 * before it expires.
 */
data class AccessToken(
    val accessToken: String?,
    val refreshToken: String?,
    val tokenType: String?,
    val expiresAt: Long,
    val idToken: String? = null,
) {
    fun isExpired(now: Long = System.currentTimeMillis()) = now >= expiresAt

    fun needsRefresh(now: Long = System.currentTimeMillis()) = now >= expiresAt - REFRESH_MARGIN_MS

    private companion object {
        const val REFRESH_MARGIN_MS = 60_000L
    }
}
