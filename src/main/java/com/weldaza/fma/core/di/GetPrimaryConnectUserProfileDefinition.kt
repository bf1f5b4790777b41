/*
 * Wires GetPrimaryConnectUserProfile from the getConnectUserProfile dependency and
 * GetPrimaryUserIdentityInfo, so resolving it also resolves whatever those two need.
 */
package com.weldaza.fma.core.di

import com.weldaza.fma.feature.profile.domain.interactor.GetPrimaryConnectUserProfile
import com.weldaza.fma.feature.profile.domain.interactor.GetPrimaryUserIdentityInfo
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object GetPrimaryConnectUserProfileDefinition : Function2<Scope, ParametersHolder, GetPrimaryConnectUserProfile> {
    override fun invoke(
        scope: Scope,
        parameters: ParametersHolder
    ): GetPrimaryConnectUserProfile {
        // The explicit GetPrimaryUserIdentityInfo type argument fixes the binding that is looked
        // up, whatever supertype the constructor parameter declares; getConnectUserProfile falls
        // back to the parameter's own type.
        return GetPrimaryConnectUserProfile(
            getConnectUserProfile = scope.get(),
            getPrimaryUserIdentityInfo = scope.get<GetPrimaryUserIdentityInfo>(),
        )
    }
}
