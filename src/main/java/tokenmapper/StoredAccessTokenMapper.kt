package tokenmapper

import cachemodel.StoredAccessToken
import com.galrelor.android.auth.okhttp.domain.model.AccessToken

fun StoredAccessToken.toAccessToken() = AccessToken(
    accessToken = accessToken,
    refreshToken = refreshToken,
    tokenType = tokenType,
    expiresAt = expiresAt,
    idToken = idToken,
)
