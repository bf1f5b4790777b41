package com.weldaza.fma.core.feature.auth.data.cache.service

import android.annotation.SuppressLint
import android.content.SharedPreferences
import com.galrelor.android.auth.okhttp.domain.interactor.param.TokenConverter
import com.galrelor.android.auth.okhttp.domain.model.AccessToken
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * Store for a [AccessToken] object which may be null if not saved. This object is responsible for
 * maintaining the access token state.
 *
 * @property preferences shared preferences
 * @property tokenConverter a class to convert [AccessToken] to a string and back.
 * @property key key associated with an oauth token
 */
class SharedPrefsTokenStore(
    private val preferences: SharedPreferences,
    private val tokenConverter: TokenConverter<String>,
    private val key: String,
) : TokenStore {

    /** State flow of access tokens */
    private val tokenState: MutableStateFlow<AccessToken?> = MutableStateFlow(readToken())

    /**
     * Read a token from storage.
     */
    override fun readToken(): AccessToken? {
        // A missing key and a blank stored value both read as no token, so the converter is never
        // handed an empty string.
        return if (preferences.contains(key) && !preferences.getString(key, "")
                .isNullOrBlank()
        ) {
            val tokenString = preferences.getString(key, "")
            tokenConverter.deserialize(tokenString ?: "")
        } else {
            null
        }
    }

    /**
     * Save the token to the SharedPrefs synchronously with commit().
     * @param value the token to save
     */
    @SuppressLint("ApplySharedPref")
    override fun saveToken(value: AccessToken?) {
        // A null token removes the key rather than storing an empty string, which readToken would
        // treat the same way anyway.
        if (value == null) {
            preferences.edit()
                .remove(key)
                .commit()
        } else {
            preferences.edit()
                .putString(key, tokenConverter.serialize(value))
                .commit()
        }
        // The flow is updated only after commit() returns, so observers never see a token that is
        // not yet on disk.
        tokenState.value = value
    }

    /**
     * The state flow is seeded from storage at construction, so a new collector immediately gets
     * the saved token or null.
     */
    override fun observeToken(): Flow<AccessToken?> {
        return tokenState
    }
}
