package com.weldaza.fma.core.di

import com.weldaza.fma.core.data.cache.MembershipCache
import com.weldaza.fma.core.data.cache.SubscriberCache
import com.weldaza.fma.feature.profile.domain.interactor.LogoutUser
import com.weldaza.fma.feature.profile.domain.interactor.PurgePaymentMethods
import com.galrelor.data.services.ClientService
import app.profile.api.ConnectUserProfileRepository
import app.profile.api.TokenManager
import domain.UserLogoutReportingService
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Logout gathers every store it touches, including caches, DAOs, tokens and credentials, so each
 * one must be bound or the whole LogoutUser creation fails.
 */
internal object LogoutUserDefinition : Function2<Scope, ParametersHolder, LogoutUser> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): LogoutUser {
        // Several arguments use inferred get(); changing a constructor parameter type silently
        // switches which binding Koin supplies here.
        return LogoutUser(
            connectUserProfileRepository = scope.get<ConnectUserProfileRepository>(),
            authStateStore = scope.get(),
            analyticsTracker = scope.get(),
            passesDao = scope.get(),
            purgePaymentMethods = scope.get<PurgePaymentMethods>(),
            tokenManager = scope.get<TokenManager>(),
            purchasesDao = scope.get(),
            virtualWellnessRepository = scope.get(),
            credentialsManager = scope.get(),
            dispatcherProvider = scope.get(),
            clientService = scope.get<ClientService>(),
            userLogoutReportingService = scope.get<UserLogoutReportingService>(),
            membershipCache = scope.get<MembershipCache>(),
            subscriberCache = scope.get<SubscriberCache>()
        )
    }
}
