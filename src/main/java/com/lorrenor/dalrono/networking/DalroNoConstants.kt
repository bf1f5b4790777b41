package com.lorrenor.dalrono.networking

internal object DalroNoConstants {
    internal const val HEADER_KEY_IDEMPOTENCY_KEY = "Idempotency-Key"
    internal const val HEADER_KEY_APP_ID = "App-Id"
    /**
     * Sent as the App-Id header value; it is a constant, so it is the same for every request.
     */
    internal const val HEADER_KEY_APP_ID_VALUE = "YOUR_APP_ID"

    /**
     * Base URL paths carry no trailing slash, so appended paths must begin with one.
     */
    internal const val STAGING_BASE_URL =
        "https://www.staging.service.example/consumer-platform"
    internal const val PRODUCTION_BASE_URL =
        "https://www.service.example/consumer-platform"
}
