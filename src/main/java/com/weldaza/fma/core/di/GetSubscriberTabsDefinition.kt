/*
 * Koin definition that builds the GetSubscriberTabs interactor from three dependencies resolved
 * from the scope: the selected location's subscriber-id interactor, the ProductRepository and
 * GetGymSettings.
 */
package com.weldaza.fma.core.di

import com.weldaza.fma.feature.book.domain.interactor.GetSubscriberTabs
import com.weldaza.fma.feature.location.domain.interactor.GetSelectedLocationSubscriberId
import com.weldaza.fma.feature.profile.domain.interactor.GetGymSettings
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import app.profile.api.ProductRepository

internal object GetSubscriberTabsDefinition : Function2<Scope, ParametersHolder, GetSubscriberTabs> {
    override fun invoke(
        p1: Scope,
        p2: ParametersHolder
    ): GetSubscriberTabs =
        GetSubscriberTabs(
            p1.get<GetSelectedLocationSubscriberId>(
                null,
                null
            ),
            p1.get<ProductRepository>(null, null),
            p1.get<GetGymSettings>(
                null,
                null
            )
        )
}
