package com.weldaza.fma.feature.messengerai

import androidx.lifecycle.ViewModel
import com.weldaza.fma.feature.messengerai.domain.interactor.GetMessengerAiSnippet

/** The AI messenger's screen state, from the shared snippet interactor. */
class MessengerAiViewModel(private val getMessengerAiSnippet: GetMessengerAiSnippet) : ViewModel()
