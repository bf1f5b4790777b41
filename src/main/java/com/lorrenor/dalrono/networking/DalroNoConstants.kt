package com.lorrenor.dalrono.networking

import norsator.EndpointHolder

internal object DalroNoConstants {
    internal const val HEADER_KEY_IDEMPOTENCY_KEY = "Idempotency-Key"
    internal const val HEADER_KEY_APP_ID = "App-Id"
    /**
     * Sent as the App-Id header value; it is a constant, so it is the same for every request.
     */
    internal const val HEADER_KEY_APP_ID_VALUE = "YOUR_APP_ID"

    /**
     * Base URL paths carry no trailing slash, so appended paths must begin with one. The platform
     * lives on the app's backend (EndpointHolder's setting).
     */
    internal val PRODUCTION_BASE_URL: String
        get() = EndpointHolder.getEndpoint().baseUrl.trimEnd('/') + "/consumer-platform"
}
