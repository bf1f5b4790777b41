package grant

/** How a token is asked for at the token endpoint. */
sealed class TokenGrant {
    /** Signing in with a username and password. */
    data class Password(val username: String, val password: String) : TokenGrant()

    /** A new token for a refresh token. */
    data class RefreshToken(val refreshToken: String) : TokenGrant()

    /** A token with the client's scopes in exchange for the user's current access token. */
    data class Delegation(val subjectToken: String) : TokenGrant()
}
