package com.weldaza.fma.core.domain.service.exception

/** There is no token to refresh, or the identity server refused to refresh it. */
class NoValidTokenException(message: String, cause: Throwable? = null) : Exception(message, cause)
