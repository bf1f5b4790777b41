package app.mapper

import com.galrelor.android.auth.okhttp.domain.model.AccessToken
import net.openid.appauth.TokenResponse

/** The app's token for a token response from the OpenID sign-in (AppAuth). */
object TokenMapper {
    fun map(response: TokenResponse): AccessToken = AccessToken(
        accessToken = response.accessToken,
        refreshToken = response.refreshToken,
        tokenType = response.tokenType,
        expiresAt = response.accessTokenExpirationTime ?: 0L,
        idToken = response.idToken,
    )
}
