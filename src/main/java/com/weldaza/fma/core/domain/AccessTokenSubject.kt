package com.weldaza.fma.core.domain

import android.util.Base64
import com.galrelor.android.auth.okhttp.domain.model.AccessToken
import org.json.JSONObject

/**
 * The signed-in user's id: the subject of the id token (or the access token), when it is a
 * readable JWT.
 */
fun AccessToken.subject(): String? = runCatching {
    val payload = (idToken ?: accessToken)!!.split('.')[1]
    val json = String(Base64.decode(payload, Base64.URL_SAFE or Base64.NO_PADDING or Base64.NO_WRAP))
    JSONObject(json).optString("sub").ifEmpty { null }
}.getOrNull()
