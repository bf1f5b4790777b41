package auth2

import app.http.errors.AccessTokenResult
import com.galrelor.android.auth.okhttp.domain.model.ClientConfiguration
import grant.TokenGrant

/**
 * Factory that builds an access token result from a TokenGrant instance
 */
interface AuthTokenFactory {

    /**
     * Exchanges the grant for a token using the given client configuration.
     */
    fun createAuthToken(tokenGrant: TokenGrant, clientConfiguration: ClientConfiguration): AccessTokenResult

}
