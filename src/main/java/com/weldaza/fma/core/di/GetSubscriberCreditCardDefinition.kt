/*
 * Builds GetSubscriberCreditCard from a credit card repository and the lookup for the selected
 * location's subscriber id.
 */
package com.weldaza.fma.core.di

import com.weldaza.fma.feature.location.domain.interactor.GetSelectedLocationSubscriberId
import com.weldaza.fma.feature.profile.domain.interactor.GetSubscriberCreditCard
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object GetSubscriberCreditCardDefinition : Function2<Scope, ParametersHolder, GetSubscriberCreditCard> {
    override fun invoke(
        scope: Scope,
        parameters: ParametersHolder
    ): GetSubscriberCreditCard {
        // The subscriber id lookup is requested by its exact type and the repository by the
        // constructor's parameter type, and both are looked up again on every invocation.
        return GetSubscriberCreditCard(
            clientCreditCardRepository = scope.get(),
            getSelectedLocationSubscriberId = scope.get<GetSelectedLocationSubscriberId>()
        )
    }
}
