package com.galrelor.android.auth.okhttp.domain.interactor.param

import com.galrelor.android.auth.okhttp.domain.model.AccessToken

/**
 * Keeps the signed-in user's token between launches.
 */
interface TokenStorage {
    fun storeToken(token: AccessToken)

    /** The stored token, or null when nobody is signed in. */
    fun getToken(): AccessToken?
}
