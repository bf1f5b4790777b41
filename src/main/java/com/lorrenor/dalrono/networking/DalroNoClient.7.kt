package com.lorrenor.dalrono.networking

import dalrono.api.ApiError
import dalrono.api.Result2
import com.lorrenor.dalrono.data.CartV2
import com.lorrenor.dalrono.data.DalroNoApiError
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.delete
import io.ktor.client.request.get
import io.ktor.client.request.post
import io.ktor.client.statement.HttpResponse
import java.nio.channels.UnresolvedAddressException
import kotlinx.serialization.SerializationException

/**
 * Turns each cart call into a Result2, so caught request errors and non-2xx statuses come back as
 * ApiError failures instead of exceptions.
 */
class DalroNoClient(private val httpClient: HttpClient) {

    enum class RequestType { POST, GET, DELETE }

    /**
     * The ids go into the path as given, with no escaping, so a value containing '/' changes which
     * resource is addressed.
     */
    suspend fun removeDiscount(cartId: String, discountId: String): Result2<CartV2, ApiError> {
        val url = "https://api.shop.example/consumer-platform/carts/$cartId/discounts/$discountId"
        val type = RequestType.DELETE
        val header = emptyMap<String, String>()
        // Only the request itself is guarded; reading the body happens outside the try.
        val response: HttpResponse = try {
            when (type) {
                RequestType.POST -> httpClient.post(url) { for ((key, value) in header) headers[key] = value }
                RequestType.GET -> httpClient.get(url) { for ((key, value) in header) headers[key] = value }
                RequestType.DELETE -> httpClient.delete(url) { for ((key, value) in header) headers[key] = value }
            }
        } catch (exception: UnresolvedAddressException) {
            // Only these two exception types are caught; any other failure while sending reaches
            // the caller as an exception.
            return Result2.Failure(ApiError.NoNetwork)
        } catch (exception: SerializationException) {
            return Result2.Failure(ApiError.SerializationError)
        }
        // Each status is matched exactly, apart from the 2xx and 5xx ranges; anything unlisted,
        // such as 404 or a 3xx, becomes UnexpectedStatus.
        return when (val status = response.status.value) {
            in (200..299) -> {
                // If this body cannot be decoded, the exception reaches the caller rather than
                // becoming SerializationError.
                val data = response.body<CartV2>()
                Result2.Success(data)
            }
            400 -> {
                // Only 400 and 5xx responses have their body decoded into DalroNoApiError; the
                // other failures carry no body.
                Result2.Failure(ApiError.BadRequest(response.body<DalroNoApiError>()))
            }

            401 -> {
                Result2.Failure(ApiError.Unauthorized)
            }

            405 -> {
                Result2.Failure(ApiError.MethodNotAllowed)
            }

            409 -> {
                Result2.Failure(ApiError.Conflict)
            }

            408 -> {
                Result2.Failure(ApiError.RequestTimeout)
            }

            413 -> {
                Result2.Failure(ApiError.PayloadTooLarge)
            }

            in (500..599) -> {
                Result2.Failure(ApiError.ServerError(response.body<DalroNoApiError>()))
            }

            else -> {
                Result2.Failure(ApiError.UnexpectedStatus)
            }
        }
    }

    /**
     * Same request and status handling as removeDiscount, aimed at the giftCards path.
     */
    suspend fun removeGiftCard(cartId: String, giftCardId: String): Result2<CartV2, ApiError> {
        val url = "https://api.shop.example/consumer-platform/carts/$cartId/giftCards/$giftCardId"
        val type = RequestType.DELETE
        val header = emptyMap<String, String>()
        // Only the request itself is guarded; reading the body happens outside the try.
        val response: HttpResponse = try {
            when (type) {
                RequestType.POST -> httpClient.post(url) { for ((key, value) in header) headers[key] = value }
                RequestType.GET -> httpClient.get(url) { for ((key, value) in header) headers[key] = value }
                RequestType.DELETE -> httpClient.delete(url) { for ((key, value) in header) headers[key] = value }
            }
        } catch (exception: UnresolvedAddressException) {
            return Result2.Failure(ApiError.NoNetwork)
        } catch (exception: SerializationException) {
            return Result2.Failure(ApiError.SerializationError)
        }
        return when (val status = response.status.value) {
            in (200..299) -> {
                val data = response.body<CartV2>()
                Result2.Success(data)
            }
            400 -> {
                Result2.Failure(ApiError.BadRequest(response.body<DalroNoApiError>()))
            }

            401 -> {
                Result2.Failure(ApiError.Unauthorized)
            }

            405 -> {
                Result2.Failure(ApiError.MethodNotAllowed)
            }

            409 -> {
                Result2.Failure(ApiError.Conflict)
            }

            408 -> {
                Result2.Failure(ApiError.RequestTimeout)
            }

            413 -> {
                Result2.Failure(ApiError.PayloadTooLarge)
            }

            in (500..599) -> {
                Result2.Failure(ApiError.ServerError(response.body<DalroNoApiError>()))
            }

            else -> {
                Result2.Failure(ApiError.UnexpectedStatus)
            }
        }
    }
}
