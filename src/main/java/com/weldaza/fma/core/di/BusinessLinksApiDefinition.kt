/*
 * Builds a BusinessLinksApi for Koin from the OkHttpClient registered under networkingQualifier()
 * and a URL derived from RemoteConfig. Koin calls invoke on each resolution, and the class holds
 * no state, so one shared instance serves every registration.
 */
package com.weldaza.fma.core.di

import com.weldaza.fma.core.data.remote.RemoteConfig
import com.galrelor.android.api.identity.BusinessLinksApi
import com.galrelor.android.api.identity.createBusinessLinksApi
import okhttp3.OkHttpClient
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal class BusinessLinksApiDefinition : Function2<Scope, ParametersHolder, BusinessLinksApi> {
    /**
     * Resolution parameters are ignored, and Koin throws if either bean has not been registered.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder): BusinessLinksApi = createBusinessLinksApi(
        okHttpClient = scope.get(OkHttpClient::class, networkingQualifier(), null),
        url = businessLinksUrl(scope.get(RemoteConfig::class, null, null))
    )

    companion object {
        @JvmField
        val instance = BusinessLinksApiDefinition()
    }
}
