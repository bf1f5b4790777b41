package com.galrelor.data.services

import app.access.AccessParams
import norsator.EndpointHolder

/**
 * Access to the sales services of the current backend, read from EndpointHolder on each request.
 */
class ServiceSettings : AccessParams() {
    override fun getBaseUrl(): String = EndpointHolder.getEndpoint().baseUrl

    override fun getPathPrefix(): String = "sales/"

    override fun getHeaders(): Map<String, String> =
        mapOf("Api-Key" to EndpointHolder.getEndpoint().v3ApiKey)
}
