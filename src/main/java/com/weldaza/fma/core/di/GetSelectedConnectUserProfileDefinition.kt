package com.weldaza.fma.core.di

import com.weldaza.fma.feature.profile.domain.interactor.GetSelectedConnectUserProfile
import com.weldaza.fma.feature.profile.domain.interactor.GetSelectedUserIdentityInfo
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import repository.ConnectUserProfileStore

/**
 * Reads the selected profile through the same ConnectUserProfileStore binding that
 * SetSelectedConnectUserProfile writes to; the identity info type is stated explicitly to pin the
 * binding.
 */
internal object GetSelectedConnectUserProfileDefinition : Function2<Scope, ParametersHolder, GetSelectedConnectUserProfile> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): GetSelectedConnectUserProfile {
        return GetSelectedConnectUserProfile(
            getConnectUserProfile = scope.get(),
            getSelectedUserIdentityInfo = scope.get<GetSelectedUserIdentityInfo>(),
            selectedUserConnectProfileRepository = scope.get<ConnectUserProfileStore>(),
        )
    }
}
