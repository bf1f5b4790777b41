package com.lorrenor.dalrono.networking

import com.lorrenor.dalrono.data.CartV2
import com.lorrenor.dalrono.data.DalroNoApiError
import com.lorrenor.dalrono.data.StandardIdData
import dalrono.api.ApiError
import api.Result
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.delete
import io.ktor.client.request.get
import io.ktor.client.request.post
import java.nio.channels.UnresolvedAddressException
import kotlinx.serialization.SerializationException
import model.SourceModel

/**
 * Every request URL in this client is built by appending a path to this root.
 */
internal const val ClientRootUrl = "https://api.wellness-platform.example/consumer-platform"

/**
 * Consumer Platform client built on a Ktor [HttpClient].
 */

class DalroNoClient(
    private val httpClient: HttpClient,
) {
    /**
     * Picks which Ktor verb helper sends the request. Every branch applies the same headers.
     */
    enum class RequestType {
        POST, GET, DELETE
    }


    /**
     * Encode an ID into a StandardId
     * @param lorrenorId the ID to convert to StandardId
     * @param sourceModel the source whose type and id are part of the request path
     * @return StandardIdData returned by the server
     */
    suspend fun encodeToStandardId(
        lorrenorId: Int,
        sourceModel: SourceModel
    ): Result<StandardIdData, ApiError> {

        // With lorrenorId 123, the path is "/standardId/encode/legacy/123/" followed by
        // sourceModel.type and sourceModel.id, each inserted by its string form.
        val requestString =
            "$ClientRootUrl/standardId/encode/legacy/$lorrenorId/${sourceModel.type}/${sourceModel.id}"
        val requestType = RequestType.GET
        // With an empty map, the forEach blocks below set no headers. An entry added here replaces
        // any value already set under that name on the request.
        val headers = emptyMap<String, String>()

        // Only failures while sending are mapped to errors here. An unresolved host becomes
        // NoInternet, and any other exception propagates to the caller.
        val response = try {
            when (requestType) {
                RequestType.POST -> {
                    httpClient.post(requestString) {
                        headers.forEach { (key, value) -> this.headers.set(key, value) }
                    }
                }

                RequestType.GET -> {
                    httpClient.get(requestString) {
                        headers.forEach { (key, value) -> this.headers.set(key, value) }
                    }
                }

                RequestType.DELETE -> {
                    httpClient.delete(requestString) {
                        headers.forEach { (key, value) -> this.headers.set(key, value) }
                    }
                }
            }
        } catch (e: UnresolvedAddressException) {
            return Result.Failure(ApiError.NoInternet)
        } catch (e: SerializationException) {
            return Result.Failure(ApiError.Serialization)
        }

        // Only 400 and 5xx responses read a DalroNoApiError body. The other listed 4xx codes map
        // to fixed errors without reading the body.
        return when (response.status.value) {
            in 200..299 -> {
                val responseData = response.body<StandardIdData>()
                Result.Success(responseData)
            }

            400 -> {
                val responseData = response.body<DalroNoApiError>()
                Result.Failure(ApiError.BadRequest(responseData))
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
                val responseData = response.body<DalroNoApiError>()
                Result.Failure(ApiError.ServerError2(responseData))
            }

            else -> {
                Result.Failure(ApiError.Unknown)
            }
        }
    }


    /**
     * Get items in the cart.
     *
     * @param cartId String. The id of the cart that you want to retrieve.
     * @return CartV2 containing the cart details
     */
    suspend fun getCart(cartId: String): Result<CartV2, ApiError> {
        // cartId is inserted as given, so an empty id yields a path ending in "/carts/".
        val requestString = "$ClientRootUrl/carts/$cartId"
        val requestType = RequestType.GET
        val headers = emptyMap<String, String>()

        val response = try {
            when (requestType) {
                RequestType.POST -> {
                    httpClient.post(requestString) {
                        headers.forEach { (key, value) -> this.headers.set(key, value) }
                    }
                }

                RequestType.GET -> {
                    httpClient.get(requestString) {
                        headers.forEach { (key, value) -> this.headers.set(key, value) }
                    }
                }

                RequestType.DELETE -> {
                    httpClient.delete(requestString) {
                        headers.forEach { (key, value) -> this.headers.set(key, value) }
                    }
                }
            }
        } catch (e: UnresolvedAddressException) {
            return Result.Failure(ApiError.NoInternet)
        } catch (e: SerializationException) {
            return Result.Failure(ApiError.Serialization)
        }

        // Status handling is the same as in encodeToStandardId, except that a 2xx body is decoded
        // as CartV2.
        return when (response.status.value) {
            in 200..299 -> {
                val responseData = response.body<CartV2>()
                Result.Success(responseData)
            }

            400 -> {
                val responseData = response.body<DalroNoApiError>()
                Result.Failure(ApiError.BadRequest(responseData))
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
                val responseData = response.body<DalroNoApiError>()
                Result.Failure(ApiError.ServerError2(responseData))
            }

            else -> {
                Result.Failure(ApiError.Unknown)
            }
        }
    }
}
