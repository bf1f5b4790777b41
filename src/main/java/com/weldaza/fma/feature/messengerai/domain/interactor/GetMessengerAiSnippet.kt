package com.weldaza.fma.feature.messengerai.domain.interactor

/** Gets the snippet (the chat entry point) of the studio's AI messenger. */
class GetMessengerAiSnippet
