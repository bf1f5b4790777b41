package com.lorrenor.dalrono.networking

import dalrono.api.ApiError
import api.Result
import com.lorrenor.dalrono.data.CartV2
import com.lorrenor.dalrono.data.DalroNoApiError
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.url
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.HttpStatement
import io.ktor.http.HttpMethod
import java.nio.channels.UnresolvedAddressException
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.serialization.SerializationException
import sample.DelayResult

class DalroNoClient(
    val deviceId: String,
    val networkConfig: NetworkConfig,
    tokenManagerType: TokenManagerType,
    coroutineDispatcher: CoroutineDispatcher,
    lorrenorAnalytics: ILorrenorAnalytics? = null
) {

    // HTTP Client instance with particular configuration within it
    private val httpClient: HttpClient = ktorClient
        .setup(networkConfig)
        .config {
            // Falls back to deviceId when the token manager has no session id or an empty one.
            sessionIdInterceptionPlugin {
                if (tokenManagerType.sessionId.isNullOrEmpty()) {
                    deviceId
                } else {
                    tokenManagerType.sessionId
                }
            }
            // The action is read each time the plugin fires, so a handler set later through
            // setOnUnauthorizedResponseAction still applies. Until one is set, nothing is invoked.
            unauthorizedResponseInterceptionPlugin {
                onUnauthorizedResponseAction?.invoke()
            }
        }

    /**
     * Shares the configured httpClient, so its requests also carry the session id and the
     * unauthorized handling.
     */
    private val tokenManager = TokenManager(
        tokenManagerType = tokenManagerType,
        authenticationClient = authenticationClient,
        httpClient = httpClient,
        coroutineDispatcher = coroutineDispatcher,
        lorrenorAnalytics = lorrenorAnalytics
    )

    /**
     * Each read calls obtainAccessToken() again rather than returning a stored value.
     */
    val accessToken: String
        get() = tokenManager.accessToken.obtainAccessToken()

    private var onUnauthorizedResponseAction: (() -> Unit)? = null

    fun setOnUnauthorizedResponseAction(action: (() -> Unit)) {
        onUnauthorizedResponseAction = action
    }

    suspend fun testSuspendWithDelay(delay: Int): DelayResult {
        kotlinx.coroutines.delay(delay.toLong())
        val response = DelayResult(delay)
        response.update(delay)
        return response
    }

    suspend fun testSuspendWithDelayNoAnnotations(delay: Int): DelayResult {
        kotlinx.coroutines.delay(delay.toLong())
        val response = DelayResult(delay)
        response.update(delay)
        return response
    }

    /**
     * Updates the checkout status of a cart.
     * @param cartId the ID of the cart to update
     * @return final checked out cart object
     */
    suspend fun updateCheckoutStatus(cartId: String): Result<CartV2, ApiError> {
        val url =
            "https://api.example/consumer-platform/carts/$cartId/updateCheckoutStatus"

        val requestType = RequestType.POST

        val headers: Map<String, String> = mapOf()

        return request<CartV2>(url, requestType, headers)
    }

    private suspend inline fun <reified ResponseBody : Any> request(
        url: String,
        httpRequestType: RequestType,
        headers: Map<String, String>
    ): Result<ResponseBody, ApiError> {
        // The when is exhaustive, so adding a RequestType value requires a mapping here.
        val method = when (httpRequestType) {
            RequestType.POST -> HttpMethod.Post
            RequestType.GET -> HttpMethod.Get
            RequestType.DELETE -> HttpMethod.Delete
        }

        // Only unresolved hosts and serialization failures become ApiError values. Any other
        // exception from execute() propagates to the caller.
        val response: HttpResponse = try {
            HttpStatement(
                HttpRequestBuilder().apply {
                    url(url)
                    headers.forEach { entry: Map.Entry<String, String> ->
                        this.headers[entry.key] = entry.value
                    }
                    // Applies the request method chosen above.
                    this.method = method
                },
                httpClient
            ).execute()
        } catch (ex: UnresolvedAddressException) {
            return Result.Failure(ApiError.NoInternet)
        } catch (ex: SerializationException) {
            return Result.Failure(ApiError.Serialization)
        }
        // Only 2xx decodes into ResponseBody. Any code not matched below, such as 3xx or 404,
        // becomes ApiError.Unknown.
        return when (response.status.value) {
            in 200..299 -> {
                val responseBody: ResponseBody = response.body()
                Result.Success(responseBody)
            }
            401 -> Result.Failure(ApiError.Authentication)
            405 -> Result.Failure(ApiError.MethodNotAllowed)
            408 -> Result.Failure(ApiError.RequestTimeOut)
            409 -> Result.Failure(ApiError.Conflict)
            in 500..599 -> {
                // A body that fails to decode as DalroNoApiError here throws to the caller,
                // because these reads are outside the try and are not turned into
                // ApiError.Serialization.
                val providerMessage: DalroNoApiError = response.body()
                Result.Failure(ApiError.ServerError(providerMessage))
            }
            400 -> {
                val providerMessage: DalroNoApiError = response.body()
                Result.Failure(ApiError.BadRequest(providerMessage))
            }
            413 -> Result.Failure(ApiError.PayloadTooLarge)
            else -> Result.Failure(ApiError.Unknown)
        }
    }

    enum class RequestType {
        POST, GET, DELETE
    }
}
