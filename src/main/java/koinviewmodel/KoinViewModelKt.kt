package koinviewmodel

import androidx.lifecycle.ViewModel
import qualifier.Qualifier
import kotlin.reflect.KClass
import org.koin.core.Koin
import org.koin.core.parameter.ParametersHolder
import sn.KoinViewModelFactory
import app.viewmodel2.getViewModel

/**
 * Resolves the view model from the root scope, so it is not tied to any narrower Koin scope.
 */
fun <T : ViewModel> Koin.viewModel(qualifier: Qualifier?, owner: () -> KoinViewModelFactory, clazz: KClass<T>, parameters: (() -> ParametersHolder)?): T {
    // Parameters are passed lazily as a factory, or null when the view model needs none.
    return scopeRegistry.rootScope.getViewModel(qualifier, owner, clazz, parameters = parameters)
}
