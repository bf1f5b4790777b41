package com.weldaza.fma.core.di

import com.weldaza.fma.core.data.ConnectUserProfileStore
import domain.SelectedConnectUserProfileRepository
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Each invocation builds a fresh ConnectUserProfileStore with no dependencies; shared state across
 * consumers depends on how this definition is registered.
 */
internal object ConnectUserProfileStoreDefinition : Function2<Scope, ParametersHolder, SelectedConnectUserProfileRepository> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): SelectedConnectUserProfileRepository {
        return ConnectUserProfileStore()
    }
}
