package com.galrelor.domain.apiModels

/** An error body of the studio's services: a code and a message for the client. */
class ErrorCodeResponse(
    @JvmField val ErrorCode: String? = null,
    @JvmField val Message: String? = null,
)
