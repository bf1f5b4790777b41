/*
 * Builds a Koin module whose beans come from MessengerAiModuleDeclaration.
 */
package com.weldaza.fma.core.di

import org.koin.dsl.module

internal fun messengerAiModule() = module(
    moduleDeclaration = MessengerAiModuleDeclaration.instance,
)
