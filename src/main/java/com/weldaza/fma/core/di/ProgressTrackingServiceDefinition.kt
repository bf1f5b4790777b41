/*
 * Builds the ProgressTrackingService through ClientRanksApiFactory from the qualified OkHttpClient
 * and a base URL. That URL comes from progressTrackingUrl, not from the progressTrackingApiUrl
 * used for the repository.
 */
package com.weldaza.fma.core.di

import com.weldaza.fma.core.data.remote.RemoteConfig
import okhttp3.OkHttpClient
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import app.network.api.ClientRanksApiFactory
import app.network.api.ProgressTrackingService

internal class ProgressTrackingServiceDefinition : Function2<Scope, ParametersHolder, ProgressTrackingService> {
    /**
     * Resolution parameters are unused, and each lookup throws if its bean is missing.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder): ProgressTrackingService = ClientRanksApiFactory.create(
        okHttpClient = scope.get(OkHttpClient::class, networkingQualifier(), null),
        baseUrl = progressTrackingUrl(scope.get(RemoteConfig::class, null, null))
    )

    companion object {
        @JvmField val instance = ProgressTrackingServiceDefinition()
    }
}
