/*
 * Creates GetConnectUserProfile from gym settings, a client profile photo interactor and a profile
 * repository, each typed by the constructor.
 */
package com.weldaza.fma.core.di

import com.weldaza.fma.feature.profile.domain.interactor.GetConnectUserProfile
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object GetConnectUserProfileDefinition : Function2<Scope, ParametersHolder, GetConnectUserProfile> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): GetConnectUserProfile {
        // If any of the three bindings is missing, Koin throws when this definition runs.
        return GetConnectUserProfile(
            getGymSettings = scope.get(),
            getClientProfilePhoto = scope.get(),
            connectUserProfileRepository = scope.get(),
        )
    }
}
