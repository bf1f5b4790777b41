/*
 * Supplies Koin with a ClientRankStatusRepository built by ProgressTrackingRepositoryFactory from
 * the OkHttpClient registered under networkingQualifier() and a URL taken from RemoteConfig. The
 * class has no fields, so its single shared instance can back every resolution.
 */
package com.weldaza.fma.core.di

import com.weldaza.fma.core.data.remote.RemoteConfig
import okhttp3.OkHttpClient
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import progresstracking.ProgressTrackingRepositoryFactory
import repository.ClientRankStatusRepository

internal class ProgressTrackingRepositoryDefinition : Function2<Scope, ParametersHolder, ClientRankStatusRepository> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): ClientRankStatusRepository {
        // Arguments are positional, with the client first and the URL second.
        return ProgressTrackingRepositoryFactory.createProgressTrackingRepository(
            scope.get(OkHttpClient::class, networkingQualifier(), null),
            progressTrackingApiUrl(scope.get(RemoteConfig::class, null, null))
        )
    }

    companion object {
        @JvmField
        val instance = ProgressTrackingRepositoryDefinition()
    }
}
