package com.lorrenor.dalrono.networking

import dalrono.api.ApiError
import api.Result
import com.lorrenor.dalrono.data.CartV2
import com.lorrenor.dalrono.data.DalroNoApiError
import com.lorrenor.dalrono.data.apiPostModels.CheckoutPostRequest
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.delete
import io.ktor.client.request.get
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.client.statement.HttpResponse
import java.nio.channels.UnresolvedAddressException
import kotlinx.serialization.SerializationException

class DalroNoClient(private val httpClient: HttpClient) {

    // Checks out a cart and maps the HTTP status to either the cart or an ApiError.
    suspend fun checkoutCart(
        cartId: String,
        paymentAuthenticationCallbackUrl: String,
        randomRequestIdentifier: String
    ): Result<CartV2, ApiError> {
        val url = "https://www.platform.example/consumer-platform/carts/$cartId/checkout"
        val body = CheckoutPostRequest(paymentAuthenticationCallbackUrl)
        // The caller's identifier goes in the Idempotency-Key header so that a repeated checkout
        // can be recognised as the same request.
        val headers = mapOf("Idempotency-Key" to randomRequestIdentifier)
        // A failed host lookup maps to NoInternet and an encoding failure maps to Serialization.
        // Any other exception propagates to the caller.
        val response = try {
            performNetworkRequest(url, body, headers, RequestType.POST)
        } catch (e: UnresolvedAddressException) {
            return Result.Failure(ApiError.NoInternet)
        } catch (e: SerializationException) {
            return Result.Failure(ApiError.Serialization)
        }

        // Only 2xx, 400 and 5xx responses have their bodies read. 2xx becomes CartV2, and 400 and
        // 5xx become DalroNoApiError. Any other status, such as 404 or 302, maps to Unknown.
        return when (response.status.value) {
            in 200..299 -> Result.Success(response.body<CartV2>())
            400 -> Result.Failure(ApiError.BadRequest(body = response.body<DalroNoApiError>()))
            401 -> Result.Failure(ApiError.Unauthorized)
            405 -> Result.Failure(ApiError.MethodNotAllowed)
            409 -> Result.Failure(ApiError.Conflict)
            408 -> Result.Failure(ApiError.RequestTimeOut)
            413 -> Result.Failure(ApiError.PayloadTooLarge)
            in 500..599 -> Result.Failure(ApiError.ServerError(body = response.body<DalroNoApiError>()))
            else -> Result.Failure(ApiError.Unknown)
        }
    }

    /**
     * Copies every entry of headers onto the request. An empty map adds nothing.
     */
    private suspend inline fun performNetworkRequest(
        endpoint: String,
        body: Any,
        headers: Map<String, String> = emptyMap(),
        type: RequestType,
    ): HttpResponse {
        return when (type) {
            RequestType.POST -> {
                httpClient.post(endpoint) {
                    setBody(body)
                    headers.forEach { (key, value) ->
                        this.headers[key] = value
                    }
                }
            }

            // GET and DELETE never send the body argument; only the headers are applied.
            RequestType.GET -> {
                httpClient.get(endpoint) {
                    headers.forEach { (key, value) ->
                        this.headers[key] = value
                    }
                }
            }

            RequestType.DELETE -> {
                httpClient.delete(endpoint) {
                    headers.forEach { (key, value) ->
                        this.headers[key] = value
                    }
                }
            }
        }
    }

    enum class RequestType {
        POST, GET, DELETE
    }
}
