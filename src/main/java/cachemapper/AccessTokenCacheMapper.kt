package cachemapper

import cachemodel.StoredAccessToken
import com.galrelor.android.auth.okhttp.domain.model.AccessToken

fun AccessToken.toCache() = StoredAccessToken(
    accessToken = accessToken,
    refreshToken = refreshToken,
    tokenType = tokenType,
    expiresAt = expiresAt,
    idToken = idToken,
)
