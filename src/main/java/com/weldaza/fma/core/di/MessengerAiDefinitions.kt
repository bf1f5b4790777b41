package com.weldaza.fma.core.di

import com.weldaza.fma.feature.messengerai.MessengerAiViewModel
import com.weldaza.fma.feature.messengerai.domain.interactor.GetMessengerAiSnippet
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal class MessengerAiSnippetDefinition : Function2<Scope, ParametersHolder, GetMessengerAiSnippet> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): GetMessengerAiSnippet = GetMessengerAiSnippet()

    companion object {
        @JvmField
        val instance = MessengerAiSnippetDefinition()
    }
}

/** Each view model gets the module's one snippet interactor. */
internal class MessengerAiViewModelDefinition : Function2<Scope, ParametersHolder, MessengerAiViewModel> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): MessengerAiViewModel =
        MessengerAiViewModel(scope.get(GetMessengerAiSnippet::class, null, null))

    companion object {
        @JvmField
        val instance = MessengerAiViewModelDefinition()
    }
}
