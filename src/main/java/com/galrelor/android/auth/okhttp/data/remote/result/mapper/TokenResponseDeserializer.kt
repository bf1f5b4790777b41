package com.galrelor.android.auth.okhttp.data.remote.result.mapper

import com.galrelor.android.auth.okhttp.domain.model.AccessToken
import org.json.JSONObject

/** Reads a token endpoint's successful answer. */
fun interface TokenResponseDeserializer {
    fun deserialize(body: String, receivedAt: Long): AccessToken
}

/** The OAuth 2 JSON answer; expires_in (seconds) is counted from when the answer came. */
class JsonTokenResponseDeserializer : TokenResponseDeserializer {
    override fun deserialize(body: String, receivedAt: Long): AccessToken {
        val json = JSONObject(body)
        return AccessToken(
            accessToken = json.getString("access_token"),
            refreshToken = json.optString("refresh_token").ifEmpty { null },
            tokenType = json.optString("token_type").ifEmpty { null },
            expiresAt = receivedAt + json.optLong("expires_in") * 1000,
            idToken = json.optString("id_token").ifEmpty { null },
        )
    }
}
