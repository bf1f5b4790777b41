/*
 * Refreshes the access token through the token manager and records started, succeeded or failed
 * breadcrumbs for the attempt under the authorization flow and the refresh-token event. Any
 * throwable raised during the attempt is caught, reported with its message and turned into a null
 * result, so callers get null instead of an exception. The two reportRefreshStatus overloads
 * differ only in whether an error-message attribute map is attached.
 */
package com.weldaza.fma.feature.login.domain.interactor

import analytics.logFeatureScreenBreadcrumb
import breadcrumb.AnalyticsAttributeKey
import ag.BreadcrumbNames
import analytics.Analytics
import androidx.compose.runtime.internal.StabilityInferred
import app.profile.api.TokenManager
import com.weldaza.fma.core.domain.UseCase2
import com.galrelor.android.auth.okhttp.domain.model.AccessToken

@StabilityInferred(parameters = 0)
class RefreshAccessToken(
    private val tokenRepository: TokenManager
) : UseCase2<Unit, AccessToken?> {

    override suspend fun invoke(param: Unit): AccessToken? {
        return try {
            reportRefreshStatus(BreadcrumbNames.started())
            // The succeeded breadcrumb is logged only after refreshToken returns, so a throw here
            // skips it and the failed breadcrumb is sent instead.
            val token = tokenRepository.refreshToken()
            reportRefreshStatus(BreadcrumbNames.succeeded())
            token
        } catch (throwable: Throwable) {
            reportRefreshStatus(BreadcrumbNames.failed(), throwable.describe())
            null
        }
    }

    private fun reportRefreshStatus(breadcrumb: String) {
        logFeatureScreenBreadcrumb(
            Analytics.EventLabel.authorization,
            Analytics.FlowName.authorization,
            Analytics.Origin.app,
            Analytics.Screens.appLaunch.screen,
            Analytics.EventName.useRefreshToken,
            breadcrumb,
            null
        )
    }

    private fun reportRefreshStatus(breadcrumb: String, message: String) {
        logFeatureScreenBreadcrumb(
            Analytics.EventLabel.authorization,
            Analytics.FlowName.authorization,
            Analytics.Origin.app,
            Analytics.Screens.appLaunch.screen,
            Analytics.EventName.useRefreshToken,
            breadcrumb,
            mapOf(AnalyticsAttributeKey.ErrorMessage to message)
        )
    }

    /**
     * Falls back to toString(), which includes the class name, when the throwable has no message,
     * so the error attribute is never null.
     */
    private fun Throwable.describe(): String {
        return message ?: toString()
    }
}
