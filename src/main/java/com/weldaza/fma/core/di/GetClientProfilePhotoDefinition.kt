/*
 * Builds GetClientProfilePhoto from the selected gym info and a repository that is requested as
 * SiteUriProvider.
 */
package com.weldaza.fma.core.di

import com.weldaza.fma.feature.location.domain.interactor.GetSelectedGymInfo
import com.weldaza.fma.feature.profile.domain.GetClientProfilePhoto
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import repository.SiteUriProvider

internal object GetClientProfilePhotoDefinition : Function2<Scope, ParametersHolder, GetClientProfilePhoto> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): GetClientProfilePhoto {
        // The repository argument comes from the SiteUriProvider binding, which
        // ProfilePhotoRepositoryDefinition fills with ProfilePhotoRepositoryImpl, so that binding
        // must be registered before this one resolves.
        return GetClientProfilePhoto(
            getSelectedGymInfo = scope.get<GetSelectedGymInfo>(),
            clientProfilePhotoRepository = scope.get<SiteUriProvider>(),
        )
    }
}
