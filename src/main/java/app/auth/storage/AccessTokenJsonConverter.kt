/*
 * Converts an AccessToken to and from a JSON string: it maps the token to StoredAccessToken, and
 * Gson handles the text. Storage therefore only holds the stored shape, never the domain model.
 */
package app.auth.storage

import com.google.gson.Gson
import com.galrelor.android.auth.okhttp.domain.interactor.param.AccessTokenSerializer
import com.galrelor.android.auth.okhttp.domain.model.AccessToken
import cachemodel.StoredAccessToken
import tokenmapper.toAccessToken
import cachemapper.toCache

class AccessTokenJsonConverter(private val gson: Gson) : AccessTokenSerializer<String> {
    override fun deserialize(input: String): AccessToken {
        // If Gson returns null, the code throws an IllegalStateException instead of returning a
        // token.
        return gson.fromJson(input, StoredAccessToken::class.java)?.let {
            it.toAccessToken()
        } ?: throw IllegalStateException("SharedPreference token storage malformed")
    }

    override fun serialize(token: AccessToken): String {
        return token.toCache().let {
            return gson.toJson(it)
        }
    }
}
