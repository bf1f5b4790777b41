/*
 * Reports whether the user is signed in by asking the token manager whether its token is valid,
 * both as a one-off answer and as a stream of status changes. Other helpers read the same token to
 * tell whether it needs refreshing, or whether its scopes differ from the production scope list;
 * the scope check runs only when a development flag is on. withForceLogoutObserver builds on the
 * one-off check to detect a sign-out that happens while a block runs.
 */
package com.weldaza.fma.feature.profile.domain.interactor

import analytics.logSearchError
import breadcrumb.BreadcrumbAction
import breadcrumb.BreadcrumbRegion
import breadcrumb.BreadcrumbScreen
import breadcrumb.BreadcrumbStatus
import analytics.Analytics.EventName
import analytics.Analytics.Origin
import analytics.Analytics.Screens
import androidx.compose.runtime.internal.StabilityInferred
import breadcrumbs.BreadcrumbNames
import com.weldaza.fma.core.data.remote.model.ScopeOnlyPayload
import com.weldaza.fma.core.domain.JwtDecoder
import com.weldaza.fma.core.domain.UseCase
import com.weldaza.fma.core.domain.invoke
import com.weldaza.fma.core.flags.DevelopmentFlags
import com.weldaza.fma.feature.profile.domain.LoginStatus
import com.google.gson.Gson
import com.galrelor.connect.utils.Endpoint
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import org.koin.java.KoinJavaComponent.inject
import app.profile.api.TokenManager

/**
 * Use case to determine if the user is authenticated by checking the current token validity.
 */
@StabilityInferred(parameters = 0)
class GetUserLoginStatus(
    private val passwordAuthorizationRepository: TokenManager
) : UseCase<Unit?, LoginStatus> {

    /**
     * Resolved lazily from Koin on first use; only parseScopes reads it.
     */
    private val gson: Gson by inject(Gson::class.java)

    /**
     * Any decoding failure, including a malformed token, yields an empty set instead of an
     * exception, so callers never get a decode error from here.
     */
    private fun parseScopes(accessToken: String): Set<String> {
        return try {
            val payload = JwtDecoder.decode(
                token = accessToken,
                gson = gson,
                payloadType = ScopeOnlyPayload::class.java
            ).payload
            payload.scope.toSet()
        } catch (e: Exception) {
            emptySet()
        }
    }

    fun isTokenRefreshNeeded(): Boolean {
        val currentToken = passwordAuthorizationRepository.getToken()
        // A missing token counts as not needing a refresh, because the null-safe call makes the
        // comparison false.
        return currentToken?.needsRefresh() == true
    }

    fun shouldRefreshTokenWithDelegate(): Boolean {
        return try {
            // With the flag off, no token is read and the answer is always false.
            if (!DevelopmentFlags.FTC_TOKEN_DELEGATION_FOR_SCOPES.isEnabled) return false

            val currentToken = passwordAuthorizationRepository.getToken() ?: return false
            val accessToken = currentToken.accessToken ?: return false

            // Splitting on runs of whitespace and comparing sets ignores order and duplicates: a
            // scope string "a b  a" gives {a, b}, so a token with scopes [b, a] matches it, while
            // [a] does not and yields true.
            val expectedScopes = Endpoint.PRODUCTION.authScope.split("\\s+".toRegex()).toSet()
            // An undecodable token gives an empty scope set, which differs from any non-empty
            // expected set and so yields true.
            val currentScopes = parseScopes(accessToken)

            currentScopes != expectedScopes
        } catch (e: Exception) {
            logSearchError(
                status = BreadcrumbStatus(BreadcrumbNames.authentication),
                region = BreadcrumbRegion(Origin.app),
                screen = BreadcrumbScreen(Screens.appLaunch.screen),
                action = BreadcrumbAction(EventName.tokenDelegation),
                errorMessage = "shouldRefreshTokenWithDelegate failed to decode token: ${e.message ?: "Unknown error"}",
            )
            false
        }
    }

    fun observeLoginStatus(): Flow<LoginStatus> {
        // Consecutive equal statuses are collapsed, so validity values true, true, false emit only
        // AUTHENTICATED and then UNAUTHENTICATED.
        return passwordAuthorizationRepository.observeTokenValidity()
            .map { isValid ->
                if (isValid) LoginStatus.AUTHENTICATED else LoginStatus.UNAUTHENTICATED
            }
            .distinctUntilChanged()
    }

    override fun invoke(param: Unit?): LoginStatus {
        return if (passwordAuthorizationRepository.isTokenValid()) {
            LoginStatus.AUTHENTICATED
        } else {
            LoginStatus.UNAUTHENTICATED
        }
    }

    fun isAuthenticated(): Boolean {
        return invoke() == LoginStatus.AUTHENTICATED
    }

    /**
     * Runs [block] and, if the user was logged in before but no longer is afterwards,
     * passes its result through [onForceLogout].
     */
    suspend fun <T> withForceLogoutObserver(
        onForceLogout: suspend (T) -> T,
        block: suspend () -> T
    ): T {
        // The status is sampled only before and after the block, so a sign-out followed by a
        // sign-in inside the block goes unnoticed. onForceLogout runs only on an
        // authenticated-to-unauthenticated change, and its return value replaces the block's
        // result.
        val wasLoggedIn = isAuthenticated()
        val result = block()
        if (wasLoggedIn && !isAuthenticated()) {
            return onForceLogout(result)
        }
        return result
    }
}
