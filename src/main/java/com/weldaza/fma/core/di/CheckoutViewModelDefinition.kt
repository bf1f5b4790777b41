/*
 * Koin definition that builds a CheckoutViewModel from the site-settings interactor and the
 * selected connect-user-id interactor, both resolved from the scope.
 */
package com.weldaza.fma.core.di

import com.weldaza.fma.feature.familyaccounts.domain.interactor.GetSelectedConnectUserId
import com.weldaza.fma.feature.location.domain.interactor.GetSiteSettings
import com.weldaza.fma.views.viewmodels.CheckoutViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object CheckoutViewModelDefinition : Function2<Scope, ParametersHolder, CheckoutViewModel> {
    override fun invoke(
        p1: Scope,
        p2: ParametersHolder
    ): CheckoutViewModel =
        CheckoutViewModel(
            p1.get<GetSiteSettings>(null, null),
            p1.get<GetSelectedConnectUserId>(null, null)
        )
}
