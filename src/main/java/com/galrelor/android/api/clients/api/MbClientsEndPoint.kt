package com.galrelor.android.api.clients.api

/**
 * Staging and production hosts differ only by the staging subdomain; both end in the clients path.
 */
enum class MbClientsEndPoint(
        val mbClientsEndPoint: String
) {
    STAGING("https://www.staging.service.example/clients"),
    PRODUCTION("https://www.service.example/clients")
}
