package com.weldaza.fma.feature.login.domain.interactor

import android.content.Intent
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.ActivityResultRegistry
import androidx.activity.result.contract.ActivityResultContracts
import auth.GetOpenIdAuthIntentParam
import auth.LaunchThirdPartyAuthParam
import com.weldaza.fma.core.data.remote.service.AuthServiceFactory
import com.weldaza.fma.core.domain.UseCase2
import com.weldaza.fma.feature.login.domain.interactor.exception.ThirdPartyAuthException
import kotlin.coroutines.resume
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import net.openid.appauth.AuthorizationException
import net.openid.appauth.AuthorizationResponse

/**
 * Opens the provider's sign-in page and waits for its answer: the authorization response with the
 * code. A page closed or failed throws [ThirdPartyAuthException] with AppAuth's exception as cause.
 */
class GetThirdPartyAuthCode(
    private val authServiceFactory: AuthServiceFactory,
    private val getOpenIdAuthIntent: GetOpenIdAuthIntent,
) : UseCase2<LaunchThirdPartyAuthParam, AuthorizationResponse> {

    override suspend fun invoke(param: LaunchThirdPartyAuthParam): AuthorizationResponse = withContext(Dispatchers.Main) {
        val service = authServiceFactory.createAuthorizationService()
        try {
            val intent = getOpenIdAuthIntent(GetOpenIdAuthIntentParam(service, param.provider))
            val data = launch(param.activityResultRegistry, intent).data
            data?.let { AuthorizationResponse.fromIntent(it) } ?: throw ThirdPartyAuthException(
                "The sign-in page gave no code",
                data?.let { AuthorizationException.fromIntent(it) } ?: AuthorizationException.GeneralErrors.USER_CANCELED_AUTH_FLOW
            )
        } finally {
            service.dispose()
        }
    }

    private suspend fun launch(registry: ActivityResultRegistry, intent: Intent): ActivityResult =
        suspendCancellableCoroutine { continuation ->
            var launcher: ActivityResultLauncher<Intent>? = null
            launcher = registry.register(RESULT_KEY, ActivityResultContracts.StartActivityForResult()) { result ->
                launcher?.unregister()
                continuation.resume(result)
            }
            continuation.invokeOnCancellation { launcher.unregister() }
            launcher.launch(intent)
        }

    private companion object {
        const val RESULT_KEY = "third_party_auth"
    }
}
