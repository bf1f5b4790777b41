package app.auth.storage

import android.content.Context
import com.galrelor.android.auth.okhttp.domain.interactor.param.AccessTokenSerializer
import com.galrelor.android.auth.okhttp.domain.interactor.param.TokenStorage
import com.galrelor.android.auth.okhttp.domain.model.AccessToken

/**
 * Keeps the token in the app's private preferences, in the serializer's form.
 */
class SharedPreferencesTokenStorage(
    context: Context,
    private val serializer: AccessTokenSerializer<String>,
) : TokenStorage {
    private val preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)

    override fun storeToken(token: AccessToken) {
        preferences.edit().putString(TOKEN_KEY, serializer.serialize(token)).apply()
    }

    override fun getToken(): AccessToken? =
        preferences.getString(TOKEN_KEY, null)?.let { serializer.deserialize(it) }

    private companion object {
        const val PREFERENCES_NAME = "bma.token.storage"
        const val TOKEN_KEY = "access_token"
    }
}
