package com.weldaza.fma.feature.navigation

import backend.StandInBackend
import com.galrelor.android.auth.okhttp.domain.interactor.param.TokenStorage
import com.galrelor.android.auth.okhttp.domain.model.AccessToken
import com.weldaza.fma.core.di.signInModule
import com.weldaza.fma.core.domain.invoke
import com.weldaza.fma.feature.navigation.domain.interactor.GetContractManagementUri
import com.weldaza.fma.feature.navigation.domain.interactor.GetMoreTabItems
import com.weldaza.fma.feature.navigation.domain.interactor.GetMoreUserState
import app.profile.api.ConnectUserProfileRepository
import app.profile.api.TokenManager
import app.profile.api.LogoutRepository
import com.weldaza.fma.feature.profile.domain.param.LogoutReason
import android.content.Intent
import android.os.Looper
import android.widget.TextView
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import com.weldaza.fma.views.waitFor
import com.weldaza.luckypunch36601.R
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import com.weldaza.fma.navController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import com.weldaza.fma.feature.splash.domain.interactor.InitializeApplicationData
import credentials.CredentialsManager
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import moretabs.UserState
import navigation.TabItem
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.loadKoinModules
import org.koin.dsl.module
import java.io.IOException
import com.weldaza.fma.endWork
import com.weldaza.fma.runEach
import com.weldaza.fma.stopKoinAfterStart
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The More tab's jobs as the started app joins them against the stand-in backend. */
@RunWith(RobolectricTestRunner::class)
class MoreTabTest {
    private val koin get() = GlobalContext.get()
    private val credentials get() = CredentialsManager.getInstance(RuntimeEnvironment.getApplication())

    @After
    fun tearDown() = runEach(
        { endWork(backend) },
        { credentials.setGymId(null) },
        ::stopKoinAfterStart,
    )

    private fun signIn() =
        koin.get<TokenStorage>().storeToken(AccessToken("x.eyJzdWIiOiI3MDAxIn0.y", null, "Bearer", Long.MAX_VALUE))

    @Test
    fun `the user state follows the sign-in and manage contracts gets the studio's link`() = runBlocking {
        // The sign-in area's module (its TokenManager) is not yet among the app's modules.
        loadKoinModules(signInModule)
        credentials.setGymId("1")
        koin.get<InitializeApplicationData>()(InitializeApplicationData.Params.Force(true))
        val userState = koin.get<GetMoreUserState>()
        assertEquals(UserState.SIGNED_OUT, userState().first())

        signIn()
        assertEquals(UserState.SIGNED_IN, userState().first())
        assertEquals(
            "https://clients.example.com/contracts?siteId=36601",
            koin.get<GetContractManagementUri>().generate().uri.toString(),
        )
    }

    @Test
    fun `the items follow the sign-in state and the location's slot, and signing out clears the session`() = runBlocking {
        credentials.setGymId("1")
        koin.get<InitializeApplicationData>()(InitializeApplicationData.Params.Force(true))
        val items = koin.get<GetMoreTabItems>()
        fun names(list: List<Any>) = list.map { it.javaClass.simpleName }
        assertEquals(listOf("Settings", "Home", "Schedule", "Classes", "SignIn", "Register"), names(items().first()))

        signIn()
        val signedIn = items().first()
        assertEquals(
            listOf("ClientCheckIn", "Membership", "Settings", "Home", "Schedule", "Classes", "SignOutTabItem"),
            names(signedIn),
        )
        // The check-in item carries the client id the site knows the user by, under the slot's label.
        assertEquals(TabItem.ClientCheckIn("100001", "100001", null, "Check in"), signedIn.first())

        var signedOut = false
        koin.get<MoreViewModel>().signOut { signedOut = true }
        repeat(500) { if (!signedOut) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20) } }
        assertEquals(true, signedOut)
        assertNull(koin.get<TokenManager>().getToken())
        assertEquals(LogoutReason.UserInitiated, koin.get<LogoutRepository>().observeLogoutEvents().first().reason)
        assertEquals(listOf("Settings", "Home", "Schedule", "Classes", "SignIn", "Register"), names(items().first()))
    }

    @Test
    fun `a sign-out whose logout fails on the network leaves the app running`() {
        signIn()
        val profiles = koin.get<ConnectUserProfileRepository>()
        var failed = false
        loadKoinModules(module {
            single<ConnectUserProfileRepository> {
                object : ConnectUserProfileRepository by profiles {
                    override suspend fun refreshConnectUserProfile() {
                        failed = true
                        throw IOException("network down")
                    }
                }
            }
        })
        val main = Thread.currentThread()
        val handler = main.uncaughtExceptionHandler
        val crashes = mutableListOf<Throwable>()
        main.uncaughtExceptionHandler = Thread.UncaughtExceptionHandler { _, e -> crashes += e }
        var signedOut = false
        try {
            koin.get<MoreViewModel>().signOut { signedOut = true }
            repeat(500) { if (!failed) Thread.sleep(20) }
            repeat(10) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20) }
        } finally {
            main.uncaughtExceptionHandler = handler
        }
        assertTrue(failed)
        assertEquals(emptyList<Throwable>(), crashes)
        assertEquals(false, signedOut)
        assertNull(koin.get<TokenManager>().getToken())
    }

    /** The More tab of the main screen, once its list shows [row]. */
    private fun BottomNavigationActivity.more(row: String): List<TextView> {
        bar.selectedItemId = R.id.more_nav
        return waitFor {
            val list = findViewById<RecyclerView>(R.id.moreRecyclerView)
            (0 until (list?.childCount ?: 0)).map { list.getChildAt(it) as TextView }.takeIf { rows -> rows.any { it.text == row } }
        }
    }

    private fun BottomNavigationActivity.tapRow(row: String) = more(row).single { it.text == row }.performClick()

    private val BottomNavigationActivity.destination
        get() = (supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment).navController.currentDestination?.id

    @Test
    fun `Buy, which doesn't fit in the bar, is More's second row and opens Buy in More, kept there over a visit to Home, from which More returns to More`() {
        val main = startMainScreenWithBar()
        assertEquals(listOf("Settings", "Buy", "Home", "Schedule", "Classes", "Sign in", "Register"), main.more("Buy").map { it.text })
        main.tapRow("Buy")
        assertEquals(R.id.moreBuy, main.destination)
        assertTrue(main.navController.currentBackStackEntry!!.arguments!!.getBoolean("isFromOverflow"))
        main.bar.selectedItemId = R.id.home_nav
        assertEquals(R.id.navigationHome, main.destination)
        main.bar.selectedItemId = R.id.more_nav
        assertEquals(R.id.more_nav, main.bar.selectedItemId)
        assertEquals(R.id.moreBuy, main.destination)
        ShadowLooper.idleMainLooper()
        main.more("Buy")
        assertEquals(R.id.navigationMore, main.destination)
    }

    @Test
    fun `the Schedule row selects the Book tab, and More then opens More again`() {
        val main = startMainScreenWithBar()
        main.tapRow("Schedule")
        assertEquals(R.id.book_nav, main.bar.selectedItemId)
        assertEquals(R.id.navigationBook, main.destination)
        main.more("Schedule")
        assertEquals(R.id.navigationMore, main.destination)
    }

    @Test
    fun `the Membership row opens the studio's contracts page`() {
        signIn()
        val main = startMainScreenWithBar()
        main.tapRow("Membership")
        val page = waitFor { shadowOf(main).peekNextStartedActivity() }
        assertEquals(Intent.ACTION_VIEW, page.action)
        assertEquals("https://clients.example.com/contracts?siteId=36601", page.dataString)
    }

    companion object {
        private lateinit var backend: StandInBackend

        @BeforeClass
        @JvmStatic
        fun startBackend() {
            backend = StandInBackend.start().pointAppHere()
        }

        @AfterClass
        @JvmStatic
        fun stopBackend() {
            backend.stop()
        }
    }
}
