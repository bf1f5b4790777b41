package com.weldaza.fma.feature.login.domain.interactor

import com.weldaza.fma.core.data.remote.service.AuthServiceFactory
import com.weldaza.fma.core.domain.UseCase2
import com.weldaza.fma.feature.login.domain.interactor.exception.ThirdPartyAuthException
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import net.openid.appauth.AuthorizationResponse
import net.openid.appauth.TokenResponse

/**
 * Exchanges the sign-in page's code for the user's tokens at the identity server (AppAuth checks
 * the ID token). A refusal throws [ThirdPartyAuthException] with AppAuth's exception as cause.
 */
class GetAuthTokenForAuthCode(private val authServiceFactory: AuthServiceFactory) : UseCase2<AuthorizationResponse, TokenResponse> {

    override suspend fun invoke(param: AuthorizationResponse): TokenResponse = withContext(Dispatchers.Main) {
        val service = authServiceFactory.createAuthorizationService()
        try {
            suspendCancellableCoroutine { continuation ->
                service.performTokenRequest(param.createTokenExchangeRequest()) { response, exception ->
                    if (response != null) continuation.resume(response)
                    else continuation.resumeWithException(ThirdPartyAuthException("The code was refused", exception))
                }
            }
        } finally {
            service.dispose()
        }
    }
}
