/*
 * Serves RemoteConfig's endpoint by reading EndpointHolder on every call, so this adapter caches
 * no endpoint of its own.
 */
package com.weldaza.fma.core.data.remote.service

import com.weldaza.fma.core.data.remote.RemoteConfig
import com.galrelor.connect.utils.Endpoint
import norsator.EndpointHolder

/**
 * Adapter class for the EndpointHolder.
 */
class EndpointProvider : RemoteConfig {
    override fun getEndpoint(): Endpoint {
        return EndpointHolder.getEndpoint()
    }
}
