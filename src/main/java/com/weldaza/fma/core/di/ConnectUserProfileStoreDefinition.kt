/*
 * Supplies the ConnectUserProfileStore binding by constructing ConnectUserProfileStoreImpl with no
 * dependencies.
 */
package com.weldaza.fma.core.di

import com.weldaza.fma.core.data.ConnectUserProfileStoreImpl
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import repository.ConnectUserProfileStore

internal object ConnectUserProfileStoreDefinition : Function2<Scope, ParametersHolder, ConnectUserProfileStore> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): ConnectUserProfileStore {
        // Each invocation constructs a new instance, so whether callers share one depends on how
        // this definition is registered.
        return ConnectUserProfileStoreImpl()
    }
}
