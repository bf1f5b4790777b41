package com.galrelor.android.api.clients.api

import norsator.EndpointHolder

/**
 * Staging and production both stand at the clients path of the app's one endpoint setting.
 */
enum class MbClientsEndPoint {
    STAGING,
    PRODUCTION;

    val mbClientsEndPoint: String get() = EndpointHolder.getEndpoint().baseUrl + "clients"
}
