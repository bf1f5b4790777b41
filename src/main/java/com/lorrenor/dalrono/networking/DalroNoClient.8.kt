package com.lorrenor.dalrono.networking

import dalrono.api.ApiError
import api.Result
import com.lorrenor.dalrono.data.CartV2
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.delete
import io.ktor.client.request.get
import io.ktor.client.request.post
import io.ktor.client.statement.HttpResponse
import java.nio.channels.UnresolvedAddressException
import kotlinx.serialization.SerializationException

/**
 * Wraps the consumer platform cart endpoints and turns each HTTP outcome into a Result.
 */
class DalroNoClient(
    private val httpClient: HttpClient
) {

    // Sends the request; each entry of parameters becomes a request header.
    private suspend inline fun completeRequest(
        url: String,
        requestType: RequestType = RequestType.POST,
        parameters: Map<String, String> = mapOf()
    ): HttpResponse {
        return when (requestType) {
            RequestType.POST -> httpClient.post(url) {
                parameters.forEach { headers[it.key] = it.value }
            }
            RequestType.GET -> {
                httpClient.get(urlString = url) {
                    parameters.forEach { headers[it.key] = it.value }

                }
            }
            RequestType.DELETE -> {
                httpClient.delete(urlString = url) {
                    parameters.forEach { headers[it.key] = it.value }

                }

            }
        }
    }

    enum class RequestType {
        POST,
        GET,
        DELETE
    }

    suspend fun removePaymentMethod(cartId: String, paymentMethodId: String): Result<CartV2, ApiError> {
        val url = "https://www.platform-api.example/consumer-platform/carts/$cartId/paymentMethods/$paymentMethodId"
        // Only exceptions thrown while sending are mapped here. The body() decodes in the branches
        // below run outside this try, so their exceptions reach the caller.
        val response = try {
            completeRequest(
                url = url,
                requestType = RequestType.DELETE,
            )
        } catch (exception: UnresolvedAddressException) {
            // A host name that cannot be resolved is reported as NoInternet.
            return Result.Failure(ApiError.NoInternet)
        } catch (exception: SerializationException) {
            return Result.Failure(ApiError.Serialization)
        }

        // Status codes are matched exactly, so branch order does not matter. Any code not listed,
        // such as 302 or 404, becomes Unknown.
        when (response.status.value) {

            in 200..299 -> {
                return Result.Success(response.body())
            }

            400 -> {
                // Only 400 and 5xx responses have their body decoded into the error. Other
                // failures carry no body.
                return Result.Failure(ApiError.BadRequest(response.body()))

            }

            401 -> return Result.Failure(ApiError.Unauthorized)

            405 -> return Result.Failure(ApiError.MethodNotAllowed)

            409 -> return Result.Failure(ApiError.Conflict)

            408 -> return Result.Failure(ApiError.RequestTimeOut)

            413 -> return Result.Failure(ApiError.PayloadTooLarge)

            in 500..599 -> {
                return Result.Failure(ApiError.ServerError2(response.body()))

            }

            else -> return Result.Failure(ApiError.Unknown)
        }


    }

    suspend fun resumeCheckout(cartId: String): Result<CartV2, ApiError> {
        val url = "https://www.platform-api.example/consumer-platform/carts/$cartId/resumeCheckout"
        val response = try {
            // No requestType is passed, so this sends a POST with no extra headers.
            completeRequest(
                url = url
            )
        } catch (exception: UnresolvedAddressException) {
            return Result.Failure(ApiError.NoInternet)
        } catch (exception: SerializationException) {
            return Result.Failure(ApiError.Serialization)
        }

        when (response.status.value) {

            in 200..299 -> {
                return Result.Success(response.body())
            }

            400 -> {
                return Result.Failure(ApiError.BadRequest(response.body()))

            }

            401 -> return Result.Failure(ApiError.Unauthorized)

            405 -> return Result.Failure(ApiError.MethodNotAllowed)

            409 -> return Result.Failure(ApiError.Conflict)

            408 -> return Result.Failure(ApiError.RequestTimeOut)

            413 -> return Result.Failure(ApiError.PayloadTooLarge)

            in 500..599 -> {
                return Result.Failure(ApiError.ServerError2(response.body()))

            }

            else -> return Result.Failure(ApiError.Unknown)
        }


    }

}
