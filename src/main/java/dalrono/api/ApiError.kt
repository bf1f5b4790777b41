package dalrono.api

import com.lorrenor.dalrono.data.DalroNoApiError

/**
 * Sealed, so a `when` over ApiError must cover every subtype. Each subtype carries a fixed code
 * string; BadRequest and ServerError also carry the DalroNoApiError payload.
 */
sealed class ApiError(val code: String): ApiFailure {

    object NoInternet: ApiError("NO_INTERNET")

    object Unauthorized: ApiError("UNAUTHORIZED")
    object Conflict: ApiError("CONFLICT")
    object PayloadTooLarge: ApiError("PAYLOAD_TOO_LARGE")
    object RequestTimeOut: ApiError("REQUEST_TIME_OUT")
    object MethodNotAllowed: ApiError("METHOD_NOT_ALLOWED")
    object Serialization: ApiError("SERIALIZATION")
    object Unknown: ApiError("UNKNOWN")

    data class BadRequest(val error: DalroNoApiError): ApiError("BAD_REQUEST")
    /**
     * Payload is private here, so callers only see the code.
     */
    data class ServerError(private val error: DalroNoApiError): ApiError("SERVER_ERROR")

}
