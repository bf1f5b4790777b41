package app.auth.storage

import android.content.Context
import com.galrelor.android.auth.okhttp.domain.interactor.param.AccessTokenSerializer
import com.galrelor.android.auth.okhttp.domain.interactor.param.TokenStorage
import com.galrelor.android.auth.okhttp.domain.model.AccessToken
import com.weldaza.fma.core.feature.auth.data.cache.service.SharedPrefsTokenStore
import com.weldaza.fma.core.feature.auth.data.cache.service.TokenStore

/**
 * Keeps the token in the app's private preferences, in the serializer's form, through the one
 * token store ([SharedPrefsTokenStore]); it is that store too, so observers see every change.
 */
class SharedPreferencesTokenStorage(
    context: Context,
    serializer: AccessTokenSerializer<String>,
) : TokenStorage, TokenStore by SharedPrefsTokenStore(
    context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE),
    serializer,
    TOKEN_KEY
) {
    override fun storeToken(token: AccessToken) = saveToken(token)

    override fun getToken(): AccessToken? = readToken()

    private companion object {
        const val PREFERENCES_NAME = "bma.token.storage"
        const val TOKEN_KEY = "access_token"
    }
}
