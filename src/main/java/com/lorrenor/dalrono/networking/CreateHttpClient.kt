/*
 * Builds Ktor HTTP clients that log every exchange, decode JSON leniently, stamp each request with
 * an app id and a JSON content type, and attach bearer tokens supplied by the caller. The two
 * factory functions configure the same plugins in the same way, and both take their engine from
 * CheckoutColumnScope.engineFactory(). changeAuthTokens is meant for a client built by one of
 * them, since it looks up that client's installed Auth plugin. Every bearer block here uses
 * platformHost to decide where tokens are sent.
 */
package com.lorrenor.dalrono.networking

import platform.CheckoutColumnScope
import io.ktor.client.HttpClient
import io.ktor.client.plugins.auth.Auth
import io.ktor.client.plugins.auth.providers.BearerTokens
import io.ktor.client.plugins.auth.providers.bearer
import io.ktor.client.plugins.contentnegotiation.ContentNegotiation
import io.ktor.client.plugins.defaultRequest
import io.ktor.client.plugins.logging.LogLevel
import io.ktor.client.plugins.logging.Logger
import io.ktor.client.plugins.logging.Logging
import io.ktor.client.plugins.logging.SIMPLE
import io.ktor.client.plugins.plugin
import io.ktor.client.request.headers
import io.ktor.http.ContentType
import io.ktor.http.HttpHeaders
import io.ktor.http.Url
import io.ktor.http.contentType
import io.ktor.serialization.kotlinx.json.json
import kotlinx.serialization.json.Json

/**
 * Looks up the client's Auth plugin, which throws if the client was built without it, and runs a
 * bearer block against it whose loadTokens returns the new pair.
 */
fun changeAuthTokens(httpClient: HttpClient, authToken: String, refreshToken: String) {
    httpClient.plugin(Auth).run {
        bearer {
            // Tokens are attached up front only for the platform's host; requests to other hosts go
            // out bare and get credentials only after a 401 challenge.
            sendWithoutRequest { request ->
                request.url.host == platformHost()
            }

            // The lambda captures the arguments, so it yields the pair passed to this call.
            loadTokens {
                BearerTokens(authToken, refreshToken)
            }
        }
    }
}

/** The host of the Consumer Platform (the app's backend). */
private fun platformHost(): String = Url(DalroNoConstants.PRODUCTION_BASE_URL).host

/**
 * Tokens are fixed when the client is built and stay so unless changeAuthTokens is called on it
 * later.
 */
fun createHttpClient(authToken: String, refreshToken: String): HttpClient {
    return HttpClient(CheckoutColumnScope.engineFactory()) {

        install(Logging) {
            logger = Logger.SIMPLE
            // ALL logs the headers and bodies of every request and response.
            level = LogLevel.ALL
            // Keep bearer tokens out of the request log
            sanitizeHeader { header -> header == HttpHeaders.Authorization }
        }

        install(ContentNegotiation) {
            // Unknown response fields are dropped, loosely quoted input is accepted,
            // default-valued properties are always encoded, and null properties are left out of
            // outgoing JSON instead of being written as null.
            json(Json {
                ignoreUnknownKeys = true
                isLenient = true
                encodeDefaults = true
                explicitNulls = false
            })
        }

        // Applied to every request before it is sent, so each one carries the App-Id header and a
        // JSON Content-Type.
        defaultRequest {
            headers {
                append("App-Id", "com.example.consumer.android")
                append(HttpHeaders.Accept, "text/plain")
            }
            contentType(ContentType.Application.Json)
        }

        // Same host rule as in changeAuthTokens: tokens go out preemptively only to the platform
        // host.
        install(Auth) {
            bearer {
                loadTokens {
                    BearerTokens(authToken, refreshToken)
                }

                sendWithoutRequest { request ->
                    request.url.host == platformHost()
                }
            }
        }
    }
}

//for ios
fun createHttpClientForIos(authToken: String, refreshToken: String): HttpClient {
    // Built with the same plugins, headers and token rule as createHttpClient.
    return HttpClient(CheckoutColumnScope.engineFactory()) {

        install(Logging) {
            logger = Logger.SIMPLE
            level = LogLevel.ALL
            // Keep bearer tokens out of the request log
            sanitizeHeader { header -> header == HttpHeaders.Authorization }
        }

        install(ContentNegotiation) {
            json(Json {
                ignoreUnknownKeys = true
                isLenient = true
                encodeDefaults = true
                explicitNulls = false
            })
        }

        defaultRequest {
            headers {
                append("App-Id", "com.example.consumer.android")
                append(HttpHeaders.Accept, "text/plain")
            }
            contentType(ContentType.Application.Json)
        }

        install(Auth) {
            bearer {
                loadTokens {
                    BearerTokens(authToken, refreshToken)
                }

                sendWithoutRequest { request ->
                    request.url.host == platformHost()
                }
            }
        }
    }
}
