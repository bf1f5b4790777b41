package com.galrelor.android.auth.okhttp.domain.interactor.result

/**
 * An HTTP call that answered with an error status, with the response's content type and body.
 */
class HttpException(
    val httpCode: Int,
    val contentType: String,
    val errorBody: String
) : Exception("HTTP $httpCode: $errorBody")
