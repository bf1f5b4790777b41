/*
 * Creates the UserApi for Koin from the OkHttpClient registered under networkingQualifier() and a
 * base URL that userApiUrl derives from RemoteConfig.
 */
package com.weldaza.fma.core.di

import api.UserApi
import api.createUserApi
import com.weldaza.fma.core.data.remote.RemoteConfig
import okhttp3.OkHttpClient
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal class UserApiDefinition : Function2<Scope, ParametersHolder, UserApi> {
    /**
     * Parameters passed by the caller are ignored.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder): UserApi = createUserApi(
        okHttpClient = scope.get(OkHttpClient::class, networkingQualifier(), null),
        baseUrl = userApiUrl(scope.get(RemoteConfig::class, null, null))
    )

    companion object {
        @JvmField val instance = UserApiDefinition()
    }
}
