package com.galrelor.data.services

import com.galrelor.android.auth.okhttp.domain.model.AccessToken

/**
 * The signed-in user's data the platform clients need: the token they call with.
 */
class DataService(private val authManager: AuthManager) {
    val token: AccessToken?
        get() = authManager.getAccessToken()
}
