package com.weldaza.fma.feature.splash

import android.app.Application
import app.auth.storage.AccessTokenJsonConverter
import app.auth.storage.SharedPreferencesTokenStorage
import backend.Reply
import backend.Routes
import backend.StandInBackend
import auth2.createAuthTokenFactory
import com.galrelor.android.auth.okhttp.domain.model.AccessToken
import com.galrelor.android.auth.okhttp.domain.model.ClientConfiguration
import com.galrelor.data.services.AuthManager
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.sun.net.httpserver.HttpServer
import com.weldaza.fma.core.feature.auth.data.TokenManagerImpl
import com.weldaza.fma.feature.location.data.LocationApi
import com.weldaza.fma.feature.location.data.SettingsRepositoryImpl
import com.weldaza.fma.feature.location.domain.interactor.GetSelectedGymId
import com.weldaza.fma.feature.login.domain.interactor.GetOpenIdAuthIntent
import com.weldaza.fma.feature.login.domain.interactor.RefreshAccessToken
import com.weldaza.fma.feature.login.domain.interactor.RefreshAccessTokenWithDelegate
import com.weldaza.fma.feature.navigation.domain.interactor.GetWapLocations
import com.weldaza.fma.feature.navigation.domain.interactor.SelectGym
import com.weldaza.fma.feature.profile.domain.interactor.GetUserLoginStatus
import com.weldaza.fma.feature.splash.domain.interactor.InitializeApplicationData
import com.weldaza.fma.feature.splash.domain.interactor.InitializeApplicationData.Params.Force
import credentials.CredentialsManager
import java.net.InetAddress
import java.net.InetSocketAddress
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import owner.OwnerIdSource
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import state.SplashState

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class InitializeApplicationDataTest {
    private val context = RuntimeEnvironment.getApplication()
    private val backend = StandInBackend.start()
    private val credentials = CredentialsManager.getInstance(context)
    private val tokens = SharedPreferencesTokenStorage(context, AccessTokenJsonConverter(Gson()))
    private var refusingServer: HttpServer? = null

    @After
    fun tearDown() {
        backend.stop()
        refusingServer?.stop(0)
        credentials.setGymId(null)
    }

    private fun initializer(baseUrl: String = backend.url): InitializeApplicationData {
        val api = Retrofit.Builder().baseUrl(baseUrl)
            .addConverterFactory(GsonConverterFactory.create())
            .build().create(LocationApi::class.java)
        val repository = SettingsRepositoryImpl(api)
        val owner = OwnerIdSource(context)
        val locations = GetWapLocations(repository, owner)
        val tokenManager = TokenManagerImpl(tokens, createAuthTokenFactory(OkHttpClient())) {
            ClientConfiguration(GetOpenIdAuthIntent.CLIENT_ID, "${baseUrl}identity/connect/token", "openid")
        }
        val refresh = RefreshAccessToken(tokenManager)
        return InitializeApplicationData(
            owner, repository, context, GetSelectedGymId(credentials), locations,
            SelectGym(locations, credentials), credentials, AuthManager(tokens),
            GetUserLoginStatus(tokenManager), refresh, RefreshAccessTokenWithDelegate(tokenManager, refresh)
        )
    }

    private fun run(initializer: InitializeApplicationData, updateChecked: Boolean = true) =
        runBlocking { initializer(Force(updateChecked)) }

    @Test
    fun `the update check comes first, then a fresh install chooses a location and a chosen one opens the main screen`() {
        val initializer = initializer()
        assertEquals(SplashState.CheckAppUpdate, run(initializer, updateChecked = false))
        assertEquals(SplashState.NavigateToHome, run(initializer))

        credentials.setGymId("2")
        assertEquals(SplashState.Navigate(null, 2), run(initializer))
    }

    @Test
    fun `a link's site and location choose that location, an unknown pair keeps the choice`() {
        val initializer = initializer()
        initializer.selectLocation(36601, 1)
        assertEquals(SplashState.Navigate(null, 1), run(initializer))
        assertEquals("1", credentials.getGymId())

        initializer.selectLocation(36601, 99)
        assertEquals(SplashState.Navigate(null, 1), run(initializer))
    }

    @Test
    fun `a location the owner no longer has is forgotten`() {
        credentials.setGymId("7")
        assertEquals(SplashState.NavigateToHome, run(initializer()))
        assertNull(credentials.getGymId())
    }

    @Test
    fun `an unsupported version only offers the store`() {
        backend.store.write { find("owners", "ownerId", "36601")!!.addProperty("minimumAppVersion", 790000) }
        assertEquals(SplashState.ShowMarketPrompt, run(initializer()))
    }

    @Test
    fun `an ended session asks to sign in, a live one opens the main screen as its user`() {
        credentials.setGymId("1")
        tokens.storeToken(AccessToken("a.b.c", null, "Bearer", expiresAt = 0))
        assertEquals(SplashState.SignInRequired, run(initializer()))

        // {"sub":"7001"}
        tokens.storeToken(AccessToken("x.eyJzdWIiOiI3MDAxIn0.y", null, "Bearer", expiresAt = Long.MAX_VALUE))
        assertEquals(SplashState.Navigate("7001", 1), run(initializer()))
    }

    @Test
    fun `a due token is refreshed at launch, a refused one signs the user out`() {
        credentials.setGymId("1")
        backend.store.write {
            collection("refreshTokens").add(JsonObject().apply {
                addProperty("token", "r1")
                addProperty("userId", "7001")
                addProperty("scope", "openid profile email offline_access")
            })
        }
        tokens.storeToken(AccessToken("a.b.c", "r1", "Bearer", expiresAt = 0))
        assertEquals(SplashState.Navigate("7001", 1), run(initializer()))
        val refreshed = tokens.getToken()!!
        assertNotEquals("r1", refreshed.refreshToken)
        assert(!refreshed.needsRefresh())

        tokens.storeToken(AccessToken("a.b.c", "r1", "Bearer", expiresAt = 0))
        assertEquals(SplashState.Navigate(null, 1), run(initializer()))
        assertNull(tokens.getToken())
    }

    @Test
    fun `refusals and server errors become their states`() {
        var status = 401
        val routes = Routes().apply { get("v4/owners/{ownerId}/settings") { Reply.error(status, "refused") } }
        refusingServer = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0).apply {
            createContext("/", routes::handle)
            start()
        }
        val initializer = initializer("http://127.0.0.1:${refusingServer!!.address.port}/")
        assertEquals(SplashState.Unauthorized, run(initializer))
        status = 403
        assertEquals(SplashState.Forbidden, run(initializer))
        status = 500
        assert(run(initializer) is SplashState.Error)
    }
}
