package com.weldaza.fma.core.data.remote

import com.galrelor.connect.utils.Endpoint

/**
 * Where the app's remote services are: every base URL is read from the endpoint it gives.
 */
interface RemoteConfig {
    fun getEndpoint(): Endpoint
}
