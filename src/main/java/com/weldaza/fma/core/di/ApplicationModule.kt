/*
 * Registers app-wide singletons: feature flags plus shared-preferences reader and writer helpers,
 * each built from one dependency Koin resolves by type.
 */
package com.weldaza.fma.core.di

import com.weldaza.fma.util.SharedPrefsBooleanReader
import com.weldaza.fma.util.SharedPrefsIntReader
import com.weldaza.fma.util.SharedPrefsStringReader
import com.weldaza.fma.util.SharedPrefsWriter
import org.koin.dsl.module

val applicationModule = module {
    single { FeatureFlags() }
    single { SharedPrefsWriter(get()) }
    single { SharedPrefsStringReader(get()) }
    single { SharedPrefsBooleanReader(get()) }
    single { SharedPrefsIntReader(get()) }
}
