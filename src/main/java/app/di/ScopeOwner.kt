package app.di

import org.koin.core.scope.Scope

/**
 * Component that owns a [Scope].
 */
interface ScopeOwner : KoinHolder {
    /**
     * Implementers decide which scope is returned; nothing here creates or closes it.
     */
    fun getScope(): Scope
}
