package com.weldaza.fma.core.data.remote.exception

/** The server answered with an error status. */
class ServerException(val statusCode: Int, message: String?) : Exception(message ?: "Server error $statusCode")
