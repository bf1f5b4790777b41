/*
 * Registers the messenger AI beans when Koin runs it as a module's declaration block. invoke only
 * delegates to defineBeans, so the same registrations can also be applied directly to any Module
 * passed in.
 */
package com.weldaza.fma.core.di

import com.weldaza.fma.feature.messengerai.MessengerAiViewModel
import com.weldaza.fma.feature.messengerai.domain.interactor.GetMessengerAiSnippet
import org.koin.core.module.Module

internal class MessengerAiModuleDeclaration : Function1<Module, Unit> {
    override fun invoke(module: Module) {
        defineBeans(module = module)
    }

    // The snippet interactor is shared, the view model is created per request
    fun defineBeans(module: Module) {
        // A null qualifier makes this the unqualified binding for GetMessengerAiSnippet.
        module.single<GetMessengerAiSnippet>(
            qualifier = null,
            definition = MessengerAiSnippetDefinition.instance
        )
        // Each lookup runs the definition again, so holders never share a view model.
        module.factory<MessengerAiViewModel>(
            qualifier = null,
            definition = MessengerAiViewModelDefinition.instance
        )
    }

    companion object {
        @JvmField
        val instance = MessengerAiModuleDeclaration()
    }
}
