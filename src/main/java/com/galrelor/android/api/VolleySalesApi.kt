package com.galrelor.android.api

import android.content.Context
import app.access.AccessParams
import app.net.BaseRequest
import app.token.AccessTokenDelegate
import com.android.volley.RequestQueue
import com.galrelor.android.auth.okhttp.domain.model.AccessToken

/**
 * Sends the sales services' requests on a Volley queue, with the access params' headers and, for
 * requests that require it, the user's bearer token.
 */
class VolleySalesApi(
    private val requestQueue: RequestQueue,
    private val accessParams: AccessParams,
    @Suppress("UNUSED_PARAMETER") context: Context,
) {
    private val tokenManager = TokenManager()

    fun getTokenManager() = tokenManager

    fun getAccessParams() = accessParams

    fun <T> addToRequestQueue(request: BaseRequest<T>) {
        request.addHeaders(accessParams.getHeaders())
        if (request.requiresAuthentication()) {
            tokenManager.currentToken()?.accessToken?.let { request.addHeaders(mapOf("Authorization" to "Bearer $it")) }
        }
        request.attachTo(requestQueue)
        requestQueue.add(request)
    }

    /**
     * The token set by the app; when it is missing or due for refresh, the delegate's current one.
     */
    class TokenManager {
        @Volatile
        private var accessToken: AccessToken? = null

        @Volatile
        private var delegate: AccessTokenDelegate? = null

        fun setAccessToken(accessToken: AccessToken?) {
            this.accessToken = accessToken
        }

        fun setDelegate(delegate: AccessTokenDelegate?) {
            this.delegate = delegate
        }

        fun currentToken(): AccessToken? {
            val token = accessToken
            if (token == null || token.needsRefresh()) {
                delegate?.currentAccessToken()?.let { accessToken = it; return it }
            }
            return token
        }
    }
}
