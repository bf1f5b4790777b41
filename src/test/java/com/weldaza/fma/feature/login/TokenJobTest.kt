package com.weldaza.fma.feature.login

import app.profile.api.TokenManager
import auth.LoginCredentialsParam
import com.google.gson.Gson
import com.weldaza.fma.core.data.remote.model.ScopeOnlyPayload
import com.weldaza.fma.core.domain.JwtDecoder
import com.weldaza.fma.core.domain.service.exception.NoValidTokenException
import com.weldaza.fma.core.feature.auth.data.cache.service.TokenStore
import domain.LegacyLoginRepository
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The signed-in user's token: refreshed when it expires, by delegation for the app's scopes. */
@RunWith(RobolectricTestRunner::class)
class TokenJobTest : SignInTestSupport() {

    private fun signIn() = runBlocking {
        get<LegacyLoginRepository>().login(LoginCredentialsParam("client@example.com", "Punch1234"))
    }

    @Test
    fun `an expired token is refreshed, and a refused refresh signs the user out`() {
        val manager = get<TokenManager>()
        val signedIn = signIn()
        get<TokenStore>().saveToken(signedIn.copy(expiresAt = 0))
        assertTrue(manager.getToken()!!.needsRefresh())
        assertTrue(manager.isTokenValid())

        val refreshed = runBlocking { manager.refreshToken() }
        assertNotEquals(signedIn.accessToken, refreshed.accessToken)
        assertFalse(refreshed.needsRefresh())
        assertEquals(refreshed, manager.getToken())

        // The first refresh token was used up: the server refuses it and the user is signed out.
        assertThrows(NoValidTokenException::class.java) { runBlocking { manager.refreshToken(signedIn.refreshToken) } }
        assertNull(manager.getToken())
        assertFalse(manager.isTokenValid())
        assertFalse(runBlocking { manager.observeTokenValidity().first() })
    }

    @Test
    fun `a delegated refresh gets a token with the app's scopes for the same user`() {
        val manager = get<TokenManager>()
        val signedIn = signIn()
        val narrow = runBlocking {
            // A token for fewer scopes than the app asks, as one issued for another client.
            com.weldaza.fma.core.data.LegacyLoginRepositoryImpl(get(), manager) {
                com.galrelor.android.auth.okhttp.domain.model.ClientConfiguration("bma-android", "${backend.url}identity/connect/token", "openid")
            }.login(LoginCredentialsParam("client@example.com", "Punch1234"))
        }
        assertEquals(setOf("openid"), scopes(narrow.accessToken!!))

        val delegated = runBlocking { manager.refreshTokenWithDelegate() }
        assertEquals(setOf("openid", "profile", "email", "offline_access"), scopes(delegated.accessToken!!))
        assertEquals(delegated, manager.getToken())
        assertEquals(signedIn.refreshToken != null, delegated.refreshToken != null)
    }

    private fun scopes(accessToken: String) =
        JwtDecoder.decode(accessToken, Gson(), ScopeOnlyPayload::class.java).payload.scope.toSet()
}
