package com.lorrenor.dalrono.networking

import com.lorrenor.dalrono.data.CartV2
import com.lorrenor.dalrono.data.DalroNoApiError
import com.lorrenor.dalrono.data.apiPostModels.AddGiftCardPostRequest
import com.lorrenor.dalrono.data.apiPostModels.AddPaymentMethodRequest
import dalrono.api.ApiError
import api.Result
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.request
import io.ktor.client.request.setBody
import io.ktor.http.HttpMethod
import java.nio.channels.UnresolvedAddressException
import kotlinx.serialization.SerializationException

// Requests that add a gift card and a payment method to a cart: each posts to the cart endpoint,
// reads the response status, and maps the outcome to a success with the cart or to a failure.
class DalroNoClient(private val httpClient: HttpClient) {

    enum class RequestType {
        POST,
        GET,
        DELETE
    }

    /**
     * Inline with a reified V so response.body() can decode into the caller's type; addGiftCard
     * and addPaymentMethod infer V as CartV2 from their return type.
     */
    private suspend inline fun <reified V> performRequest(
        url: String,
        requestType: RequestType,
        requestBody: Any,
        headers: Map<String, String> = emptyMap()
    ): Result<V, ApiError> {
        // Only sending the request is guarded; decoding the response body is not.
        val response = try {
            httpClient.request(url) {
                when (requestType) {
                    RequestType.POST -> {
                        // Only POST attaches requestBody; GET and DELETE send no body whatever is
                        // passed.
                        setBody(requestBody)
                        headers.forEach {
                            // Assignment replaces any existing value for that header name rather
                            // than adding a second one.
                            this.headers[it.key] = it.value
                        }
                        method = HttpMethod.Post
                    }

                    RequestType.GET -> {
                        headers.forEach {
                            this.headers[it.key] = it.value
                        }
                        method = HttpMethod.Get
                    }

                    RequestType.DELETE -> {
                        headers.forEach {
                            this.headers[it.key] = it.value
                        }
                        method = HttpMethod.Delete
                    }
                }
            }
        } catch (e: UnresolvedAddressException) {
            // Only a failed host lookup becomes NoInternet; any other exception from sending
            // reaches the caller.
            return Result.Failure(ApiError.NoInternet)
        } catch (e: SerializationException) {
            // Raised while encoding requestBody before anything is sent.
            return Result.Failure(ApiError.Serialization)
        }
        // Statuses not listed here, such as 404 or any 3xx, fall through to Unknown.
        return when (val statusCode = response.status.value) {
            // handle successful response statuses
            in 200..299 -> {
                // cast response to V and return
                Result.Success(response.body())
            }
            // handle error response statuses
            400 -> {
                // Only 400 and 5xx read a DalroNoApiError from the body; the other error statuses
                // ignore it.
                val dalroNoApiError = response.body<DalroNoApiError>()
                Result.Failure(ApiError.BadRequest(dalroNoApiError))
            }
            401 -> {
                Result.Failure(ApiError.Unauthorized)
            }
            405 -> {
                Result.Failure(ApiError.MethodNotAllowed)
            }
            409 -> {
                Result.Failure(ApiError.Conflict)
            }
            408 -> {
                Result.Failure(ApiError.RequestTimeOut)
            }
            413 -> {
                Result.Failure(ApiError.PayloadTooLarge)
            }
            in 500..599 -> {
                val dalroNoApiError = response.body<DalroNoApiError>()
                Result.Failure(ApiError.ServerError2(dalroNoApiError))
            }
            else -> {
                Result.Failure(ApiError.Unknown)
            }
        }
    }

    suspend fun addGiftCard(cartId: String, enteredGiftCardNumber: String): Result<CartV2, ApiError> {
        val addGiftCardPostRequest = AddGiftCardPostRequest(
            giftCardNumber = enteredGiftCardNumber
        )
        return performRequest(
            "https://www.platform.example/consumer-platform/carts/$cartId/giftCards",
            RequestType.POST,
            addGiftCardPostRequest
        )
    }

    suspend fun addPaymentMethod(cartId: String, standardIdPaymentMethod: String): Result<CartV2, ApiError> {
        val addCardRequest = AddPaymentMethodRequest(
            standardIdPaymentMethod = standardIdPaymentMethod
        )
        return performRequest(
            "https://www.platform.example/consumer-platform/carts/$cartId/paymentMethods",
            RequestType.POST,
            addCardRequest
        )
    }

}
