package app.viewmodel2

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.viewmodel.KoinViewModelFactory
import org.koin.androidx.viewmodel.ViewModelOwnerDefinition
import org.koin.androidx.viewmodel.ViewModelParameter
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier
import org.koin.core.scope.Scope
import kotlin.reflect.KClass

/**
 * The [clazz] view model kept by the owner's store, made from this scope's definition the first
 * time; a qualified one is kept under its qualifier.
 */
fun <T : ViewModel> Scope.getViewModel(
    qualifier: Qualifier?,
    owner: ViewModelOwnerDefinition,
    clazz: KClass<T>,
    parameters: ParametersDefinition? = null,
): T {
    val viewModelOwner = owner()
    val parameter = ViewModelParameter(clazz, qualifier, null, parameters, viewModelOwner.storeOwner, viewModelOwner.stateRegistry)
    val provider = ViewModelProvider(viewModelOwner.storeOwner, KoinViewModelFactory(this, parameter))
    return if (qualifier != null) provider[qualifier.value, clazz.java] else provider[clazz.java]
}
