package com.weldaza.fma.feature.login.domain.interactor

import android.content.Intent
import android.net.Uri
import auth.GetOpenIdAuthIntentParam
import com.weldaza.fma.core.data.remote.RemoteConfig
import com.weldaza.fma.core.di.businessLinksUrl
import com.weldaza.fma.core.domain.UseCase2
import com.weldaza.fma.feature.login.domain.interactor.exception.ThirdPartyAuthException
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.suspendCancellableCoroutine
import net.openid.appauth.AppAuthConfiguration
import net.openid.appauth.AuthorizationRequest
import net.openid.appauth.AuthorizationServiceConfiguration
import net.openid.appauth.ResponseTypeValues

/**
 * The intent that opens the identity server's sign-in page for a provider: the server's settings
 * come from its discovery document, the request asks for a code with the app's scopes. Runs on the
 * main thread (AppAuth's tasks report there).
 */
class GetOpenIdAuthIntent(
    private val remoteConfig: RemoteConfig,
    private val appAuthConfiguration: AppAuthConfiguration,
) : UseCase2<GetOpenIdAuthIntentParam, Intent> {

    override suspend fun invoke(param: GetOpenIdAuthIntentParam): Intent {
        val provider = param.openIdProvider
        val request = AuthorizationRequest.Builder(fetchConfiguration(), CLIENT_ID, ResponseTypeValues.CODE, Uri.parse(REDIRECT_URI))
            .setScope(remoteConfig.getEndpoint().authScope)
            .setPrompt(provider?.prompt)
            .setAdditionalParameters(provider?.identityProvider?.let { mapOf("acr_values" to "idp:$it") } ?: emptyMap())
            .build()
        return param.loginAuthService.getAuthorizationRequestIntent(request)
    }

    private suspend fun fetchConfiguration(): AuthorizationServiceConfiguration = suspendCancellableCoroutine { continuation ->
        AuthorizationServiceConfiguration.fetchFromIssuer(
            Uri.parse(businessLinksUrl(remoteConfig).toString().trimEnd('/')),
            { configuration, exception ->
                if (configuration != null) continuation.resume(configuration)
                else continuation.resumeWithException(ThirdPartyAuthException("The sign-in server did not answer", exception))
            },
            appAuthConfiguration.connectionBuilder
        )
    }

    companion object {
        /** The app's client id at the identity server. */
        const val CLIENT_ID = "bma-android"

        /** Where the sign-in page sends its answer (AppAuth's redirect activity takes it). */
        const val REDIRECT_URI = "com.weldaza.luckypunch36601:/oauth2redirect"
    }
}
