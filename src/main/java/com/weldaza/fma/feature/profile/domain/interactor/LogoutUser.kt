/*
 * Signs the user out and records it. invoke runs a full logout: it disables the geofence, clears
 * the token and credentials, wipes the cached user data through purgeUserData, runs the caller's
 * onLogout callback, reports the logout and logs a breadcrumb. softLogout clears the same token,
 * credentials and session and reports the logout, but leaves the cached data in place. Both paths
 * end in trackScreen, which differs only in region and screen.
 */
package com.weldaza.fma.feature.profile.domain.interactor

import analytics.logInteraction
import breadcrumb.BreadcrumbAction
import breadcrumb.BreadcrumbFeature
import breadcrumb.BreadcrumbName
import breadcrumb.BreadcrumbRegion
import breadcrumb.BreadcrumbScreen
import analytics.Analytics
import breadcrumbs.BreadcrumbNames
import com.weldaza.fma.core.data.cache.MembershipCache
import com.weldaza.fma.core.data.cache.PassesDao
import com.weldaza.fma.core.data.cache.PurchaseHistoryDao
import com.weldaza.fma.core.data.cache.SubscriberCache
import com.weldaza.fma.core.domain.LogoutReportReason
import com.weldaza.fma.core.domain.UseCase2
import com.weldaza.fma.core.domain.invoke
import com.weldaza.fma.core.functional.DispatcherProvider
import com.weldaza.fma.feature.profile.domain.param.LogoutReason
import com.weldaza.fma.feature.profile.domain.param.LogoutUserParam
import com.galrelor.data.services.AuthService
import credentials.CredentialsManager
import geofence.EngageGeoFence
import kotlinx.coroutines.withContext
import app.profile.api.AuthStateStore
import app.profile.api.ConnectUserProfileRepository
import app.profile.api.LogoutRepository
import app.profile.api.TokenManager
import virtualwellness.VirtualWellnessRepository

class LogoutUser(
    private val connectUserProfileRepository: ConnectUserProfileRepository,
    private val relatedUserIdentityInfoRepository: AuthStateStore,
    private val engageGeoFence: EngageGeoFence,
    private val purgePaymentMethods: PurgePaymentMethods,
    private val purchaseHistoryDao: PurchaseHistoryDao,
    private val passwordAuthorizationRepository: TokenManager,
    private val passesDao: PassesDao,
    private val virtualWellnessRepository: VirtualWellnessRepository,
    private val credentialsManager: CredentialsManager,
    private val dispatchers: DispatcherProvider,
    private val mbAuth: AuthService,
    private val userLogoutReportingService: LogoutRepository,
    private val subscriberClientProfileDao: MembershipCache,
    private val userSiteDao: SubscriberCache,
) : UseCase2<LogoutUserParam?, Unit> {

    override suspend fun invoke(param: LogoutUserParam?) {
        // A null param or a null reason both fall back to UserInitiated, which also selects the
        // "more" origin for tracking below.
        val logoutReason = param?.reason ?: LogoutReason.UserInitiated

        // noOp is passed as the completion callback, so nothing here reacts when disabling
        // finishes.
        engageGeoFence.disable { noOp() }

        // The token is cleared in three holders (token store, credentials manager, auth service),
        // so no later step can reuse a stale one.
        passwordAuthorizationRepository.clearToken()
        credentialsManager.setCredentials(null)
        mbAuth.setToken(null)

        // Delete all cached customer data.
        purgeUserData()

        // The callback runs only after the caches are purged, and before the logout is reported.
        param?.onLogout?.invoke()

        // Without a param or a reportReason, the report uses Other("Unknown").
        val reason = param?.reportReason ?: LogoutReportReason.ReportReason.Other("Unknown")
        userLogoutReportingService.logout(logoutReason, reason)

        // Example: reason UserInitiated gives (Origin.more, Screens.more.screen); any other
        // reason, such as one passed in the param, gives (Origin.app, Screens.app.screen).
        val (screenRegion, screenLabel) = if (logoutReason == LogoutReason.UserInitiated) {
            Analytics.Origin.more to Analytics.Screens.more.screen
        } else {
            Analytics.Origin.app to Analytics.Screens.app.screen
        }
        trackScreen(screenRegion, screenLabel)
    }

    /**
     * Deletes all cached data.
     */
    suspend fun purgeUserData() {
        mbAuth.clearSession()
        // The session is cleared on the caller's dispatcher, and the deletes below run on io. The
        // steps run in order, so if one throws, the later ones are skipped and the exception
        // reaches the caller.
        withContext(dispatchers.io) {
            subscriberClientProfileDao.deleteAll()
            purchaseHistoryDao.deleteAll()
            passesDao.deleteAll()
            virtualWellnessRepository.clearCache()
            connectUserProfileRepository.refreshConnectUserProfile()
            relatedUserIdentityInfoRepository.clear()
            // This step switches to the io dispatcher again on its own.
            purgePaymentMethods.invoke()
            userSiteDao.deleteAll()
        }
    }

    /**
     * Logs the user out without purging the cached user data.
     */
    fun softLogout() {
        // Not suspend, so every step here, including the report, runs on the caller's thread.
        credentialsManager.setCredentials(null)
        passwordAuthorizationRepository.clearToken()
        mbAuth.setToken(null)

        userLogoutReportingService.logout(
            LogoutReason.SoftLogout,
            LogoutReportReason.ReportReason.SoftLogout
        )
        // Here the session is cleared after the report, while in invoke it is cleared first,
        // inside purgeUserData.
        mbAuth.clearSession()
        trackScreen(Analytics.Origin.app, Analytics.Screens.app.screen)
    }

    private fun noOp() {
    }

    /**
     * Every breadcrumb uses the authorization flow and the save action, and only region and screen
     * vary.
     */
    private fun trackScreen(region: String, screen: String) {
        logInteraction(
            BreadcrumbName(BreadcrumbNames.screenId()),
            BreadcrumbFeature(Analytics.FlowName.authorization),
            BreadcrumbRegion(region),
            BreadcrumbScreen(screen),
            BreadcrumbAction(Analytics.EventName.save),
        )
    }
}
