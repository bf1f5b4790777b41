package com.galrelor.android.auth.okhttp.domain.interactor.param

/** The token store's name for an [AccessTokenSerializer]: one contract under two names. */
typealias TokenConverter<T> = AccessTokenSerializer<T>
