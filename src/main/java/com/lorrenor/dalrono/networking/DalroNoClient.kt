package com.lorrenor.dalrono.networking

import com.lorrenor.dalrono.data.CartV2
import com.lorrenor.dalrono.data.DalroNoApiError
import com.lorrenor.dalrono.data.StandardIdData
import com.lorrenor.dalrono.data.apiPostModels.AddCartItemPostRequest
import com.lorrenor.dalrono.data.apiPostModels.AddGiftCardPostRequest
import com.lorrenor.dalrono.data.apiPostModels.AddPaymentMethodRequest
import com.lorrenor.dalrono.data.apiPostModels.AddPromoCodePostRequest
import com.lorrenor.dalrono.data.apiPostModels.CheckoutPostRequest
import com.lorrenor.dalrono.data.apiPostModels.StandardIdPostRequest
import dalrono.api.ApiError
import dalrono.api.Result2
import dalrono.api.Result2.Failure
import dalrono.api.Result2.Success
import dalrono.model.StandardIdEncodable
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.prepareRequest
import io.ktor.client.request.url
import io.ktor.client.statement.HttpResponse
import io.ktor.http.HttpMethod
import io.ktor.http.content.OutgoingContent
import io.ktor.util.InternalAPI
import io.ktor.util.reflect.typeInfo
import java.nio.channels.UnresolvedAddressException
import kotlinx.serialization.SerializationException
import kotlin.coroutines.cancellation.CancellationException

/**
 * Consumer Platform cart client built on a Ktor [HttpClient]. Every request URL is [baseUrl]
 * followed by a path; each call turns its HTTP outcome into a Result2, so caught request errors
 * and non-2xx statuses come back as ApiError failures instead of exceptions.
 */
class DalroNoClient(
    private val httpClient: HttpClient,
    private val baseUrl: String = DalroNoConstants.PRODUCTION_BASE_URL,
) {
    enum class RequestType {
        POST, GET, DELETE
    }

    // Sends the request and maps the HTTP status to a success or a typed API error.
    @OptIn(InternalAPI::class)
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
                val error = response.call.body<DalroNoApiError>()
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
                val error = try {
                    response.call.body<DalroNoApiError>()
                } catch (e: CancellationException) {
                    throw e
                } catch (e: Exception) {
                    DalroNoApiError()
                }
                Failure(ApiError.ServerError(error))
            }

            else -> { //Unknown error
                // Any status not matched above becomes Unknown, including 3xx, 403 and 404.
                Failure(ApiError.Unknown)
            }
        }
    }

    /**
     * Posts the location id; the platform answers with the new, empty cart.
     */
    suspend fun createCart(locationStandardId: String): Result2<CartV2, ApiError> =
        postOrGetWithGenericReturnType(
            "$baseUrl/carts",
            RequestType.POST,
            StandardIdPostRequest.LocationStandardIdRequest(locationStandardId)
        )

    /**
     * Get items in the cart.
     *
     * @param cartId String. The id of the cart that you want to retrieve.
     * @return CartV2 containing the cart details
     */
    suspend fun getCart(cartId: String): Result2<CartV2, ApiError> =
        postOrGetWithGenericReturnType("$baseUrl/carts/$cartId", RequestType.GET)

    suspend fun deleteCart(cartId: String): Result2<CartV2, ApiError> =
        postOrGetWithGenericReturnType("$baseUrl/carts/$cartId", RequestType.DELETE)

    /**
     * Encode an ID into a StandardId
     * @param lorrenorId the ID to convert to StandardId
     * @param sourceModel the source whose type and id are part of the request path
     * @return StandardIdData returned by the server
     */
    suspend fun encodeToStandardId(
        lorrenorId: Int,
        sourceModel: StandardIdEncodable
    ): Result2<StandardIdData, ApiError> =
        // With lorrenorId 123, the path is "/standardId/encode/legacy/123/" followed by
        // sourceModel.type and sourceModel.id.
        postOrGetWithGenericReturnType(
            "$baseUrl/standardId/encode/legacy/$lorrenorId/${sourceModel.type}/${sourceModel.id}",
            RequestType.GET
        )

    suspend fun addCartItem(
        cartId: String,
        catalogItemStandardId: String,
        quantity: Int = 1
    ): Result2<CartV2, ApiError> {
        // cartId is placed into the path exactly as given, with no encoding.
        val request = AddCartItemPostRequest.AddPurchaseOptionRequest(
            pricingOptionId = catalogItemStandardId,
            quantity = quantity
        )
        return postOrGetWithGenericReturnType("$baseUrl/carts/$cartId/items", RequestType.POST, request)
    }

    suspend fun addDiscount(cartId: String, promoCodeEntered: String): Result2<CartV2, ApiError> =
        postOrGetWithGenericReturnType(
            "$baseUrl/carts/$cartId/discounts",
            RequestType.POST,
            AddPromoCodePostRequest(promoCode = promoCodeEntered)
        )

    /**
     * The ids go into the path as given, with no escaping, so a value containing '/' changes which
     * resource is addressed.
     */
    suspend fun removeDiscount(cartId: String, discountId: String): Result2<CartV2, ApiError> =
        postOrGetWithGenericReturnType("$baseUrl/carts/$cartId/discounts/$discountId", RequestType.DELETE)

    suspend fun addGiftCard(cartId: String, enteredGiftCardNumber: String): Result2<CartV2, ApiError> =
        postOrGetWithGenericReturnType(
            "$baseUrl/carts/$cartId/giftCards",
            RequestType.POST,
            AddGiftCardPostRequest(code = enteredGiftCardNumber)
        )

    /**
     * Same request and status handling as removeDiscount, aimed at the giftCards path.
     */
    suspend fun removeGiftCard(cartId: String, giftCardId: String): Result2<CartV2, ApiError> =
        postOrGetWithGenericReturnType("$baseUrl/carts/$cartId/giftCards/$giftCardId", RequestType.DELETE)

    suspend fun addPaymentMethod(cartId: String, standardIdPaymentMethod: String): Result2<CartV2, ApiError> =
        postOrGetWithGenericReturnType(
            "$baseUrl/carts/$cartId/paymentMethods",
            RequestType.POST,
            AddPaymentMethodRequest(paymentMethodId = standardIdPaymentMethod)
        )

    suspend fun removePaymentMethod(cartId: String, paymentMethodId: String): Result2<CartV2, ApiError> =
        postOrGetWithGenericReturnType("$baseUrl/carts/$cartId/paymentMethods/$paymentMethodId", RequestType.DELETE)

    // Checks out a cart and maps the HTTP status to either the cart or an ApiError.
    suspend fun checkoutCart(
        cartId: String,
        paymentAuthenticationCallbackUrl: String,
        randomRequestIdentifier: String
    ): Result2<CartV2, ApiError> =
        // The caller's identifier goes in the Idempotency-Key header so that a repeated checkout
        // can be recognised as the same request.
        postOrGetWithGenericReturnType(
            "$baseUrl/carts/$cartId/checkout",
            RequestType.POST,
            CheckoutPostRequest(paymentAuthenticationCallbackUrl),
            mapOf(DalroNoConstants.HEADER_KEY_IDEMPOTENCY_KEY to randomRequestIdentifier)
        )

    /**
     * Resumes a checkout the payment provider challenged, once the client has authenticated.
     */
    suspend fun resumeCheckout(cartId: String): Result2<CartV2, ApiError> =
        postOrGetWithGenericReturnType("$baseUrl/carts/$cartId/resumeCheckout", RequestType.POST)

    /**
     * Updates the checkout status of a cart.
     * @param cartId the ID of the cart to update
     * @return final checked out cart object
     */
    suspend fun updateCheckoutStatus(cartId: String): Result2<CartV2, ApiError> =
        postOrGetWithGenericReturnType("$baseUrl/carts/$cartId/updateCheckoutStatus", RequestType.POST)
}
