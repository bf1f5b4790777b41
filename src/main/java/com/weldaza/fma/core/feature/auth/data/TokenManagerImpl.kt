package com.weldaza.fma.core.feature.auth.data

import app.http.errors.AccessTokenResult
import app.profile.api.TokenManager
import auth2.AuthTokenFactory
import com.galrelor.android.auth.okhttp.domain.interactor.result.HttpException
import com.galrelor.android.auth.okhttp.domain.model.AccessToken
import com.galrelor.android.auth.okhttp.domain.model.ClientConfiguration
import com.weldaza.fma.core.domain.service.exception.NoValidTokenException
import com.weldaza.fma.core.feature.auth.data.cache.service.TokenStore
import grant.TokenGrant
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import query.SaveTokenParam

/**
 * The signed-in user's token: kept in the [TokenStore], refreshed at the identity server's token
 * endpoint. Refreshes run one at a time. When the server refuses the refresh token (an error
 * status below 500) the stored token is cleared, which signs the user out.
 */
class TokenManagerImpl(
    private val tokenStore: TokenStore,
    private val authTokenFactory: AuthTokenFactory,
    private val clientConfiguration: () -> ClientConfiguration,
) : TokenManager {
    private val refreshing = Mutex()

    override suspend fun saveToken(param: SaveTokenParam) = tokenStore.saveToken(param.token)

    override fun getToken(): AccessToken? = tokenStore.readToken()

    override fun clearToken() = tokenStore.saveToken(null)

    override suspend fun refreshToken(refreshToken: String?): AccessToken = refreshing.withLock {
        val current = refreshToken ?: getToken()?.refreshToken
            ?: throw NoValidTokenException("No refresh token stored")
        request(TokenGrant.RefreshToken(current))
    }

    override suspend fun refreshTokenWithDelegate(refreshToken: String?): AccessToken = refreshing.withLock {
        val current = getToken()?.accessToken ?: throw NoValidTokenException("No access token stored")
        request(TokenGrant.Delegation(current))
    }

    /** Signed in: a token is stored that is still good or can be refreshed. */
    override fun isTokenValid(): Boolean = getToken().isValid()

    override fun observeTokenValidity(): Flow<Boolean> = tokenStore.observeToken().map { it.isValid() }

    private fun AccessToken?.isValid() =
        this?.accessToken != null && (!isExpired() || !refreshToken.isNullOrEmpty())

    private suspend fun request(grant: TokenGrant): AccessToken = withContext(Dispatchers.IO) {
        when (val result = authTokenFactory.createAuthToken(grant, clientConfiguration())) {
            is AccessTokenResult.SuccessResult -> {
                // A refresh answer may leave out the refresh token, which then stays the same.
                val token = result.token.let {
                    if (it.refreshToken == null) it.copy(refreshToken = getToken()?.refreshToken) else it
                }
                tokenStore.saveToken(token)
                token
            }
            is AccessTokenResult.ErrorResult -> {
                val error = result.error
                if (error is HttpException && error.httpCode < 500) {
                    clearToken()
                    throw NoValidTokenException("The token was refused", error)
                }
                throw error
            }
        }
    }
}
