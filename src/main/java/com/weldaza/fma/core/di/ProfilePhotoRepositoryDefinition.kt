/*
 * Registers ProfilePhotoRepositoryImpl as the SiteUriProvider binding that
 * GetClientProfilePhotoDefinition requests.
 */
package com.weldaza.fma.core.di

import com.weldaza.fma.core.data.remote.ClientsService
import com.weldaza.fma.feature.profile.data.remote.ProfilePhotoRepositoryImpl
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import repository.SiteUriProvider

internal object ProfilePhotoRepositoryDefinition : Function2<Scope, ParametersHolder, SiteUriProvider> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): SiteUriProvider {
        // Its only dependency is ClientsService, named explicitly, so that service binding must
        // exist before this is first requested.
        return ProfilePhotoRepositoryImpl(scope.get<ClientsService>())
    }
}
