package com.lorrenor.dalrono.networking

import dalrono.api.ApiError
import apiresult.Result
import apiresult.Result.Failure
import apiresult.Result.Success
import com.lorrenor.dalrono.data.CartV2
import com.lorrenor.dalrono.data.DalroNoApiError
import com.lorrenor.dalrono.data.apiPostModels.StandardIdPostRequest
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.statement.HttpResponse
import java.nio.channels.UnresolvedAddressException
import kotlinx.serialization.SerializationException

class DalroNoClient {

    private val httpClient: HttpClient

    enum class RequestType {
        POST, GET, DELETE
    }

    /**
     * Sends a POST with the location id and maps the HTTP status to a typed Result. Only an
     * unresolved host or a serialization error during the request become failures here; other
     * exceptions reach the caller.
     */
    suspend fun createCart(locationStandardId: String): Result<CartV2, ApiError> {
        val response: HttpResponse

        try {
            response = httpClient.makeRequest(
                url = "https://www.shopapi.example/consumer-platform/carts",
                requestType = DalroNoClient.RequestType.POST,
                requestBody = StandardIdPostRequest.LocationStandardIdRequest(locationStandardId)
            )
        } catch (e: UnresolvedAddressException) {
            return Failure(ApiError.NoInternet)
        } catch (e: SerializationException) {
            return Failure(ApiError.Serialization)
        }

        // The body is decoded below, outside the try, so a decoding exception from these branches
        // reaches the caller. Both range ends are inclusive.
        return when (response.status.value) {
            in 200..299 -> Success(response.body<CartV2>())
            // Only 400 and 5xx decode an error body; the other listed codes carry no payload.
            400 -> Failure(ApiError.BadRequest(response.body<DalroNoApiError>()))
            401 -> Failure(ApiError.Unauthorized)
            405 -> Failure(ApiError.MethodNotAllowed)
            409 -> Failure(ApiError.Conflict)
            408 -> Failure(ApiError.RequestTimeOut)
            413 -> Failure(ApiError.PayloadTooLarge)
            in 500..599 -> Failure(ApiError.ServerError2(response.body<DalroNoApiError>()))
            else -> Failure(ApiError.Unknown)
        }
    }

    suspend fun deleteCart(cartId: String): Result<CartV2, ApiError> {
        val response: HttpResponse

        try {
            // The empty map goes as the request body, since DELETE sends no payload.
            response = httpClient.makeRequest(
                url = "https://www.shopapi.example/consumer-platform/carts/${cartId}",
                requestType = DalroNoClient.RequestType.DELETE,
                emptyMap()
            )
        } catch (e: UnresolvedAddressException) {
            return Failure(ApiError.NoInternet)
        } catch (e: SerializationException) {
            return Failure(ApiError.Serialization)
        }

        return when (response.status.value) {
            in 200..299 -> {
                // On success the response still holds a CartV2 body.
                val cart = response.body<CartV2>()
                Success(cart)
            }
            400 -> {
                Failure(ApiError.BadRequest(response.body<DalroNoApiError>()))
            }
            401 -> {
                Failure(ApiError.Unauthorized)
            }
            405 -> {
                Failure(ApiError.MethodNotAllowed)
            }
            409 -> {
                Failure(ApiError.Conflict)
            }
            408 -> {
                Failure(ApiError.RequestTimeOut)
            }
            413 -> {
                Failure(ApiError.PayloadTooLarge)
            }
            in 500..599 -> {
                Failure(ApiError.ServerError2(response.body<DalroNoApiError>()))
            }
            else -> {
                Failure(ApiError.Unknown)
            }
        }
    }
}
