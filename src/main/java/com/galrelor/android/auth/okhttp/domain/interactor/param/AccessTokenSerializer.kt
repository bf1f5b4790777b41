package com.galrelor.android.auth.okhttp.domain.interactor.param

import com.galrelor.android.auth.okhttp.domain.model.AccessToken

/**
 * Turns a token into the form it is stored in, and back.
 */
interface AccessTokenSerializer<T> {
    fun serialize(token: AccessToken): T

    fun deserialize(input: T): AccessToken
}
