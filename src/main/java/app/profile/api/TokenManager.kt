package app.profile.api

import query.SaveTokenParam
import com.weldaza.fma.core.domain.service.exception.NoValidTokenException
import com.galrelor.android.auth.okhttp.domain.model.AccessToken
import kotlinx.coroutines.flow.Flow

/**
 * Plain reads here do not suspend; saves and refreshes do.
 */
interface TokenManager {
    /**
     * Saves a token.
     */
    suspend fun saveToken(param: SaveTokenParam)

    /**
     * Gets the stored token.
     */
    fun getToken(): AccessToken?

    /**
     * Clears the stored token.
     */
    fun clearToken()

    /**
     * Refreshes the token
     * @param refreshToken
     * @return new [AccessToken]
     */
    @Throws(NoValidTokenException::class)
    suspend fun refreshToken(refreshToken: String? = null): AccessToken

    /**
     * Refreshes the token through the delegate.
     * @return new [AccessToken]
     */
    @Throws(NoValidTokenException::class)
    suspend fun refreshTokenWithDelegate(refreshToken: String? = null): AccessToken

    /**
     * Returns true if the token is valid, false otherwise.
     */
    fun isTokenValid(): Boolean

    /**
     * Observes the validity of the access token.
     */
    fun observeTokenValidity(): Flow<Boolean>
}
