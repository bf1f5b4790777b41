package com.weldaza.fma.feature.authentication.domain.interactor

import com.weldaza.fma.core.data.remote.service.IdentityApi
import com.weldaza.fma.core.domain.UseCase2

/** Which social sign-ins the studio hides. */
data class LoginSettings(
    val isAppleSignInHidden: Boolean,
    val isGoogleSignInHidden: Boolean,
    val isFacebookSignInHidden: Boolean,
)

/** The studio's sign-in settings, from the identity server. */
class GetLoginSettings(private val identityApi: IdentityApi) : UseCase2<Unit, LoginSettings> {
    override suspend fun invoke(param: Unit): LoginSettings = identityApi.getLoginSettings()
}
