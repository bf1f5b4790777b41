package com.lorrenor.dalrono.networking

import com.lorrenor.dalrono.data.CartV2
import com.lorrenor.dalrono.data.DalroNoApiError
import com.lorrenor.dalrono.data.apiPostModels.AddCartItemPostRequest
import com.lorrenor.dalrono.data.apiPostModels.AddPromoCodePostRequest
import dalrono.api.ApiError
import dalrono.api.Result2
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import java.nio.channels.UnresolvedAddressException
import kotlinx.serialization.SerializationException

/**
 * Posts cart changes through the given HttpClient and maps each HTTP status to a Result2.
 */
class DalroNoClient (
    private val httpClient: HttpClient,
) {


    enum class RequestType {
        POST, GET, DELETE
    }

    suspend fun addCartItem(
        cartId: String,
        catalogItemStandardId: String,
        quantity: Int
    ): Result2<CartV2, ApiError> {
        // cartId is placed into the path exactly as given, with no encoding.
        val url = "https://www.mindbodyapis.com/consumer-platform/carts/$cartId/items"
        // quantity is sent unchecked, so zero or negative values reach the server.
        val request = AddCartItemPostRequest.AddPurchaseOptionRequest(
            purchaseOptionStandardId = catalogItemStandardId,
            numberOfItems = quantity
        )
        return postCart(
            url,
            request
        )
    }

    suspend fun addDiscount(
        cartId: String,
        promoCodeEntered: String
    ):
            Result2<CartV2, ApiError> {
        val url = "https://www.mindbodyapis.com/consumer-platform/carts/$cartId/discounts"
        val request = AddPromoCodePostRequest(
            discountCode = promoCodeEntered
        )
        return postCart(
            url, request
        )
    }


    // Only sending the request is guarded; errors while reading the response body propagate.
    private suspend fun postCart(url: String, request: Any): Result2<CartV2, ApiError> {
        // Empty, so this method adds no headers of its own.
        val headers = mapOf<String, String>(

        )
        // Only an unresolved host and a request serialization failure become Failure results. Any
        // other exception from the call reaches the caller.
        val response = try {
            httpClient.executeRequestPostPatch(
                url,
                request,
                RequestType.POST,
                headers
            )
        } catch (e: UnresolvedAddressException) {
            return Result2.Failure(ApiError.NoInternet)
        } catch (e: SerializationException) {
            return Result2.Failure(ApiError.Serialization)
        }

        // Only 400 and 5xx responses have their body read as a DalroNoApiError. The other listed
        // statuses map to fixed errors, and any unlisted status, including 3xx and other 4xx
        // codes, becomes Unknown.
        return when (response.status.value) {
            in 200..299 -> {
                val cartV2: CartV2 = response.body()
                Result2.Success(cartV2)
            }

            401 -> {
                Result2.Failure(ApiError.Unauthorized)
            }

            400 -> {
                val apiError: DalroNoApiError = response.body()
                Result2.Failure(ApiError.BadRequest(apiError))
            }

            405 -> {
                Result2.Failure(ApiError.MethodNotAllowed)
            }

            409 -> {
                Result2.Failure(ApiError.Conflict)
            }

            408 -> {
                Result2.Failure(ApiError.RequestTimeOut)
            }

            413 -> {
                Result2.Failure(ApiError.PayloadTooLarge)
            }

            in 500..599 -> {
                val apiError: DalroNoApiError = response.body()
                Result2.Failure(ApiError.ServerError2(apiError))
            }

            else -> {
                Result2.Failure(ApiError.Unknown)
            }
        }
    }

}
