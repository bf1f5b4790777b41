/*
 * Resolves a ViewModel of the given class from Koin's root scope by delegating to getViewModel
 * with the qualifier, owner supplier and optional parameters.
 */
package koinviewmodel

import androidx.lifecycle.ViewModel
import org.koin.core.qualifier.Qualifier
import kotlin.reflect.KClass
import org.koin.core.Koin
import org.koin.core.annotation.KoinInternalApi
import org.koin.core.parameter.ParametersHolder
import org.koin.androidx.viewmodel.ViewModelOwner
import app.viewmodel2.getViewModel

/**
 * Opts in because scopeRegistry is Koin internal API.
 */
@OptIn(KoinInternalApi::class)
fun <T : ViewModel> Koin.viewModel(qualifier: Qualifier?, owner: () -> ViewModelOwner, clazz: KClass<T>, parameters: (() -> ParametersHolder)?): T {
    return scopeRegistry.rootScope.getViewModel(qualifier, owner, clazz, parameters = parameters)
}
