/*
 * Creates the credit card repository implementation and exposes it under the aliased
 * CreditCardRepository type.
 */
package com.weldaza.fma.core.di

import com.weldaza.fma.core.data.ClientCreditCardRepositoryImpl
import app.profile.api.CreditCardRepository as ClientCreditCardRepository
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object CreditCardRepositoryDefinition : Function2<Scope, ParametersHolder, ClientCreditCardRepository> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): ClientCreditCardRepository {
        // Both dependencies have no type argument, so Koin looks them up by the constructor's
        // declared parameter types.
        return ClientCreditCardRepositoryImpl(
            clientsService = scope.get(),
            creditCardCache = scope.get()
        )
    }
}
