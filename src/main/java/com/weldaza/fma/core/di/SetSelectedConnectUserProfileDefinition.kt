package com.weldaza.fma.core.di

import com.weldaza.fma.feature.familyaccounts.domain.interactor.SetSelectedConnectUserProfile
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import repository.ConnectUserProfileStore

/**
 * The setter and the getter definitions both request ConnectUserProfileStore, so a
 * selection made here is only visible there if they receive the same instance.
 */
internal object SetSelectedConnectUserProfileDefinition : Function2<Scope, ParametersHolder, SetSelectedConnectUserProfile> {
    override fun invoke(
        scope: Scope,
        parameters: ParametersHolder
    ): SetSelectedConnectUserProfile {
        return SetSelectedConnectUserProfile(
            connectUserProfileRepository = scope.get<ConnectUserProfileStore>(),
            storeLegacyInfo = scope.get(),
        )
    }
}
