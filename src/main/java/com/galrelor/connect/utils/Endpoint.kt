package com.galrelor.connect.utils

/**
 * A backend the app talks to: the base URL that every service's address starts with, the scopes
 * its identity server grants and the key sent as the Api-Key header.
 */
data class Endpoint(
    val baseUrl: String,
    val authScope: String,
    val v3ApiKey: String,
) {
    /** The same backend at another address. */
    fun at(baseUrl: String) = copy(baseUrl = if (baseUrl.endsWith("/")) baseUrl else "$baseUrl/")

    companion object {
        /** The production backend; its address is set by EndpointHolder from the backend setting. */
        @JvmField
        val PRODUCTION = Endpoint(
            baseUrl = "",
            authScope = "openid profile email offline_access",
            v3ApiKey = "bma-android",
        )
    }
}
