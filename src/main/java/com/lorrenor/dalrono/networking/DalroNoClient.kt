package com.lorrenor.dalrono.networking

import com.lorrenor.dalrono.data.DalroNoApiError
import dalrono.api.ApiError
import dalrono.api.Result2
import dalrono.api.Result2.Failure
import dalrono.api.Result2.Success
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.prepareRequest
import io.ktor.client.request.url
import io.ktor.client.statement.HttpResponse
import io.ktor.http.HttpMethod
import io.ktor.http.content.OutgoingContent
import io.ktor.util.reflect.typeInfo
import java.nio.channels.UnresolvedAddressException
import kotlinx.serialization.SerializationException

internal class DalroNoClient(
    private val httpClient: HttpClient
) {
    enum class RequestType {
        POST, GET, DELETE
    }

    // Sends the request and maps the HTTP status to a success or a typed API error.
    private suspend inline fun <reified T : Any> postOrGetWithGenericReturnType(
        uri: String,
        type: RequestType,
        bodyClass: Any? = null,
        additionalHeaders: Map<String, String> = emptyMap()
    ): Result2<T, ApiError> {
        val response: HttpResponse =
            try {
                val restRequest = httpClient.prepareRequest {
                    url(urlString = uri)
                    // Only POST sends a body. GET and DELETE ignore bodyClass.
                    if (type == RequestType.POST && bodyClass != null) {
                        // An OutgoingContent body is sent as it is, with no type info. Any other
                        // object gets typeInfo<Any>() and goes through the client's serialization.
                        if (bodyClass is OutgoingContent) {
                            body = bodyClass
                            bodyType = null
                        } else {
                            body = bodyClass
                            bodyType = typeInfo<Any>()
                        }
                    }
                    // Setting a header by name replaces any earlier value under the same name.
                    additionalHeaders.forEach {
                        headers[it.key] = it.value
                    }
                    method = when (type) {
                        RequestType.POST -> HttpMethod.Post
                        RequestType.GET -> HttpMethod.Get
                        RequestType.DELETE -> HttpMethod.Delete
                    }
                }
                // Only these two exceptions become Failure values. Any other exception from
                // execute reaches the caller.
                restRequest.execute()
            } catch (e: UnresolvedAddressException) {
                return Failure(ApiError.NoInternet)
            } catch (e: SerializationException) {
                return Failure(ApiError.Serialization)
            }

        // Only 2xx, 400 and 5xx responses read the body. Every other listed status maps to its
        // error without reading it.
        return when (response.status.value) {
            in 200..299 -> {
                val data = response.body<T>()
                return Success(data)
            }

            400 -> { //Bad Request Error
                val error = response.call.body<DalroNoApiError>() as DalroNoApiError
                Failure(ApiError.BadRequest(error))
            }
            401 -> { //Unauthorized Error
                Failure(ApiError.Unauthorized)
            }
            405 -> { //Method Not Allowed
                Failure(ApiError.MethodNotAllowed)
            }

            408 -> { //timeout
                Failure(ApiError.RequestTimeOut)
            }

            409 -> {
                /* Conflict*/
                Failure(ApiError.Conflict)
            }

            413 -> {
                /* PayloadTooLarge*/
                Failure(ApiError.PayloadTooLarge)
            }

            in 500..599 -> { //Server error
                val error = response.call.body<DalroNoApiError>()
                Failure(ApiError.ServerError2(error))
            }

            else -> { //Unknown error
                // Any status not matched above becomes Unknown, including 3xx, 403 and 404.
                Failure(ApiError.Unknown)
            }
        }
    }
}
