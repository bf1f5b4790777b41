package com.galrelor.domain.apiModels

/** An error body of the studio's services: a numeric code and a message for the client. */
class ErrorCodeResponse(
    @JvmField val ErrorCode: Int = 0,
    @JvmField val Message: String = "",
)
