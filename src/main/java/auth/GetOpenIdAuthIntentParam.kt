/*
 * Bundles an AppAuth authorization service with an optional OpenID provider.
 */
package auth

import com.galrelor.connect.utils.OpenIdProvider
import net.openid.appauth.AuthorizationService

data class GetOpenIdAuthIntentParam(
    val loginAuthService: AuthorizationService,
    val openIdProvider: OpenIdProvider?,
)
