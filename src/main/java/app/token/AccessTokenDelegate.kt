package app.token

import com.galrelor.android.auth.okhttp.domain.model.AccessToken

/**
 * Supplies a Volley API with a fresh token when the one it holds is missing or due for refresh.
 */
interface AccessTokenDelegate {
    fun currentAccessToken(): AccessToken?
}
