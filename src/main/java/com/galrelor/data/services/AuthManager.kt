package com.galrelor.data.services

import com.galrelor.android.auth.okhttp.domain.interactor.param.TokenStorage
import com.galrelor.android.auth.okhttp.domain.model.AccessToken

/**
 * Gives the services the signed-in user's token, as stored by sign-in.
 */
class AuthManager(private val tokenStorage: TokenStorage) {
    /** Null when nobody is signed in or the stored token can't be read. */
    fun getAccessToken(): AccessToken? = runCatching { tokenStorage.getToken() }.getOrNull()
}
