/*
 * Assembles GetClientHasCardOnFile from a subscriber credit card lookup, GetUserLoginStatus and
 * the selected subscriber client id, all resolved from the scope.
 */
package com.weldaza.fma.core.di

import com.weldaza.fma.feature.book.domain.interactor.GetClientHasCardOnFile
import com.weldaza.fma.feature.profile.domain.interactor.GetUserLoginStatus
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object GetClientHasCardOnFileDefinition : Function2<Scope, ParametersHolder, GetClientHasCardOnFile> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): GetClientHasCardOnFile {
        // Only the login status dependency names its type; the other two take the types of the
        // constructor parameters.
        return GetClientHasCardOnFile(
            getSubscriberCreditCard = scope.get(),
            getUserLoginStatus = scope.get<GetUserLoginStatus>(),
            getSelectedSubscriberClientId = scope.get()
        )
    }
}
