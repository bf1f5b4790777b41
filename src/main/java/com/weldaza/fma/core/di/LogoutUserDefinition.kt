/*
 * Assembles LogoutUser from fourteen collaborators resolved from one scope, including profile and
 * identity repositories, pass and purchase stores, PurgePaymentMethods, TokenManager, AuthService,
 * LogoutRepository and two caches.
 */
package com.weldaza.fma.core.di

import com.weldaza.fma.core.data.cache.MembershipCache
import com.weldaza.fma.core.data.cache.SubscriberCache
import com.weldaza.fma.feature.profile.domain.interactor.LogoutUser
import com.weldaza.fma.feature.profile.domain.interactor.PurgePaymentMethods
import com.galrelor.data.services.AuthService
import app.profile.api.ConnectUserProfileRepository
import app.profile.api.LogoutRepository
import app.profile.api.TokenManager
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object LogoutUserDefinition : Function2<Scope, ParametersHolder, LogoutUser> {
    /**
     * Every dependency is resolved eagerly in this one call, so a single missing binding makes
     * constructing LogoutUser fail.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder): LogoutUser {
        // Several parameter names differ from the types they receive:
        // passwordAuthorizationRepository gets TokenManager, userLogoutReportingService gets
        // LogoutRepository, subscriberClientProfileDao gets MembershipCache and userSiteDao gets
        // SubscriberCache. The explicit type arguments decide what Koin matches.
        return LogoutUser(
            connectUserProfileRepository = scope.get<ConnectUserProfileRepository>(),
            relatedUserIdentityInfoRepository = scope.get(),
            engageGeoFence = scope.get(),
            passesDao = scope.get(),
            purgePaymentMethods = scope.get<PurgePaymentMethods>(),
            passwordAuthorizationRepository = scope.get<TokenManager>(),
            purchaseHistoryDao = scope.get(),
            virtualWellnessRepository = scope.get(),
            credentialsManager = scope.get(),
            dispatchers = scope.get(),
            mbAuth = scope.get<AuthService>(),
            userLogoutReportingService = scope.get<LogoutRepository>(),
            subscriberClientProfileDao = scope.get<MembershipCache>(),
            userSiteDao = scope.get<SubscriberCache>()
        )
    }
}
