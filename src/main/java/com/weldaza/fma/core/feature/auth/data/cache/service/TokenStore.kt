package com.weldaza.fma.core.feature.auth.data.cache.service

import com.galrelor.android.auth.okhttp.domain.model.AccessToken
import kotlinx.coroutines.flow.Flow

/** Keeps the signed-in user's token and tells observers when it changes. */
interface TokenStore {
    /** The stored token, or null when none is saved. */
    fun readToken(): AccessToken?

    /** Saves [value]; null removes the stored token. */
    fun saveToken(value: AccessToken?)

    fun observeToken(): Flow<AccessToken?>
}
