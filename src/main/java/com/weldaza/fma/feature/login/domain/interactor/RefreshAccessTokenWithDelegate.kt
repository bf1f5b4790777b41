/*
 * Performs a delegated token refresh, first running a general refresh through RefreshAccessToken
 * when the stored token reports that it needs one. Each attempt is written to the app logger under
 * the DelegateTokenRefresh tag and sent as breadcrumbs under the token-delegation flow and event.
 * Any failure is caught, logged with its message and reported, and the result is null. The nested
 * general refresh sends its own breadcrumbs under the authorization flow, so one call can produce
 * two sets of breadcrumbs.
 */
package com.weldaza.fma.feature.login.domain.interactor

import analytics.logFeatureScreenBreadcrumb
import breadcrumb.AnalyticsAttributeKey
import ag.BreadcrumbNames
import analytics.Analytics
import androidx.compose.runtime.internal.StabilityInferred
import app.profile.api.TokenManager
import com.weldaza.fma.core.domain.UseCase2
import com.weldaza.fma.core.domain.invoke
import com.galrelor.android.auth.okhttp.domain.model.AccessToken
import logging.AppLogger

@StabilityInferred(parameters = 0)
class RefreshAccessTokenWithDelegate(
    private val tokenRepository: TokenManager,
    private val refreshAccessToken: RefreshAccessToken
) : UseCase2<Unit, AccessToken?> {

    override suspend fun invoke(param: Unit): AccessToken? {
        return try {
            logDelegateMessage("Delegate Token Refresh started")
            reportRefreshStatus(BreadcrumbNames.started())

            val token = tokenRepository.getToken()
            // A missing token makes the safe call yield null, which is not equal to true, so the
            // general refresh is skipped and the delegated refresh runs directly.
            if (token?.needsRefresh() == true) {
                logDelegateMessage("Token needs refresh, performing general refresh first")
                // RefreshAccessToken catches its own failures and returns null, and that result is
                // ignored here, so the delegated refresh below still runs when the general refresh
                // fails.
                refreshAccessToken()
            }

            val delegated = tokenRepository.refreshTokenWithDelegate()
            reportRefreshStatus(BreadcrumbNames.succeeded())
            logDelegateMessage("Delegate Token Refresh successful")
            delegated
        } catch (throwable: Throwable) {
            // The same description goes to both the logger and the breadcrumb so the two records
            // match.
            logDelegateMessage("Delegate Token Refresh Failed - ${throwable.describe()}")
            reportRefreshStatus(BreadcrumbNames.failed(), throwable.describe())
            null
        }
    }

    private fun logDelegateMessage(message: String) {
        AppLogger.tag("DelegateTokenRefresh").log(message)
    }

    private fun reportRefreshStatus(breadcrumb: String) {
        logFeatureScreenBreadcrumb(
            Analytics.EventLabel.authorization,
            Analytics.FlowName.refreshTokenDelegation,
            Analytics.Origin.app,
            Analytics.Screens.appLaunch.screen,
            Analytics.EventName.tokenDelegation,
            breadcrumb,
            null
        )
    }

    private fun reportRefreshStatus(breadcrumb: String, message: String) {
        logFeatureScreenBreadcrumb(
            Analytics.EventLabel.authorization,
            Analytics.FlowName.refreshTokenDelegation,
            Analytics.Origin.app,
            Analytics.Screens.appLaunch.screen,
            Analytics.EventName.tokenDelegation,
            breadcrumb,
            mapOf(AnalyticsAttributeKey.ErrorMessage to message)
        )
    }

    /**
     * Uses toString() when the message is null, so a failure always has some text to log.
     */
    private fun Throwable.describe(): String = message ?: toString()
}
