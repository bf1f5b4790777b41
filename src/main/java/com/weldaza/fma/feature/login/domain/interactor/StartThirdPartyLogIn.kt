/*
 * Runs a third-party OpenID login as a flow of AuthEvent values: it obtains an authorization code,
 * exchanges it for a token, stores the token and then stores the legacy info. Connectivity is
 * checked once when invoke is called, and if there is no connection the returned flow emits only a
 * NoNetworkException error. On success the flow emits CodeReceived and then Completed. A user
 * cancellation is reported as Cancelled rather than as an error.
 */
package com.weldaza.fma.feature.login.domain.interactor

import androidx.activity.result.ActivityResultRegistry
import androidx.compose.runtime.internal.StabilityInferred
import app.profile.api.ConnectivityChecker
import app.mapper.TokenMapper
import auth.LaunchThirdPartyAuthParam
import com.weldaza.fma.core.data.remote.exception.NoNetworkException
import com.weldaza.fma.core.domain.FlowUseCase
import com.weldaza.fma.core.domain.invoke
import com.weldaza.fma.feature.login.domain.interactor.exception.ThirdPartyAuthException
import com.galrelor.android.auth.okhttp.domain.interactor.param.TokenStorage
import com.galrelor.connect.utils.OpenIdProvider
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOf
import net.openid.appauth.AuthorizationException
import net.openid.appauth.TokenResponse
import o4.AuthEvent

@StabilityInferred(parameters = 0)
class StartThirdPartyLogIn(
    private val getThirdPartyAuthCode: GetThirdPartyAuthCode,
    private val getAuthTokenForAuthCode: GetAuthTokenForAuthCode,
    private val tokenStorage: TokenStorage,
    private val storeLegacyInfo: StoreLegacyInfo,
    private val networkMonitor: ConnectivityChecker
) : FlowUseCase<LaunchThirdPartyAuthParam?, AuthEvent> {

    override fun invoke(param: LaunchThirdPartyAuthParam?): Flow<AuthEvent> {
        // Throws at invoke time, before any flow is returned, so a null parameter is never seen by
        // a collector.
        val nonNullParam = checkNotNull(param) { "LaunchThirdPartyAuthParam must not be null" }
        return if (networkMonitor.isConnected()) {
            startAuthFlow(nonNullParam)
        } else {
            flowOf(AuthEvent.Error(NoNetworkException()))
        }
    }

    /**
     * Cold flow, so the whole login sequence runs again each time it is collected.
     */
    private fun startAuthFlow(param: LaunchThirdPartyAuthParam): Flow<AuthEvent> = flow {
        try {
            val authCode = getThirdPartyAuthCode.invoke(param)
            emit(AuthEvent.CodeReceived)

            val token = getAuthTokenForAuthCode.invoke(authCode)
            persistToken(token)
            emit(AuthEvent.Completed)
        } catch (thrown: ThirdPartyAuthException) {
            val cause = thrown.cause
            when (cause) {
                // The cause is matched by equality against the AppAuth user-cancelled constant;
                // any other cause, or no cause at all, becomes an Error that carries the wrapper
                // exception.
                AuthorizationException.GeneralErrors.USER_CANCELED_AUTH_FLOW -> emit(AuthEvent.Cancelled)
                else -> emit(AuthEvent.Error(thrown))
            }
        }
    }

    /**
     * The token is stored before the legacy info, so if storeToken throws, storeLegacyInfo is
     * never called.
     */
    private suspend fun persistToken(token: TokenResponse) {
        tokenStorage.storeToken(TokenMapper.map(token))
        storeLegacyInfo()
    }

    companion object {
        fun createParam(
            openIdProvider: OpenIdProvider,
            activityResultRegistry: ActivityResultRegistry
        ): LaunchThirdPartyAuthParam {
            return LaunchThirdPartyAuthParam(
                openIdProvider,
                activityResultRegistry
            )
        }
    }
}
