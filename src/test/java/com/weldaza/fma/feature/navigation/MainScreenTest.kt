package com.weldaza.fma.feature.navigation

import android.os.Looper
import backend.StandInBackend
import com.galrelor.android.auth.okhttp.domain.interactor.param.TokenStorage
import com.galrelor.android.auth.okhttp.domain.model.AccessToken
import com.google.gson.JsonObject
import com.weldaza.fma.startMainScreen
import com.weldaza.fma.feature.home.presentation.viewmodel.HomeViewModel
import com.weldaza.fma.feature.home.presentation.viewmodel.HomeViewModel.HomeState
import com.weldaza.fma.feature.navigation.NavigationTab.BuyTab
import com.weldaza.fma.feature.navigation.NavigationTab.HomeTab
import com.weldaza.fma.feature.navigation.NavigationTab.HomeTabBook
import com.weldaza.fma.feature.navigation.NavigationTab.MoreTab
import com.weldaza.fma.feature.navigation.NavigationTab.ProfileTab
import com.weldaza.fma.feature.navigation.NavigationTab.VideoTab
import com.weldaza.fma.feature.splash.domain.interactor.InitializeApplicationData
import com.weldaza.fma.feature.splash.SplashActivity
import com.weldaza.fma.endWork
import com.weldaza.fma.runEach
import com.weldaza.fma.stopAfterTest
import com.weldaza.fma.views.viewmodels.InitLocationViewModel
import com.weldaza.fma.views.waitFor
import com.weldaza.luckypunch36601.R
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.robolectric.Robolectric
import org.robolectric.annotation.Config
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.performScrollToIndex
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelStore
import credentials.CredentialsManager
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import com.weldaza.fma.stopKoinAfterStart
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import state.SplashState

/**
 * The location screen and the main screen as the started app builds them (its Koin modules and the
 * stand-in backend): the locations to choose from, the tabs the settings give and the Home tab's
 * modules.
 */
@RunWith(RobolectricTestRunner::class)
class MainScreenTest {
    @get:Rule(order = 0)
    val stop = stopAfterTest(::stopKoinAfterStart)

    @get:Rule(order = 1)
    val compose = createEmptyComposeRule()
    private val koin get() = GlobalContext.get()
    private val credentials get() = CredentialsManager.getInstance(RuntimeEnvironment.getApplication())
    private val viewModels = ViewModelStore()

    /** A view model the test owns: its work ends with the test. */
    private inline fun <reified T : ViewModel> viewModel(): T =
        koin.get<T>().also { viewModels.put(T::class.java.name + viewModels.keys().size, it) }

    @After
    fun tearDown() = runEach(
        { endWork(backend) },
        { viewModels.clear() },
        { credentials.setGymId(null) },
    )

    /** Waits, running the main thread, until [value] gives something. */
    private fun <T> await(value: () -> T?): T {
        val deadline = System.currentTimeMillis() + 10_000
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            value()?.let { return it }
            check(System.currentTimeMillis() < deadline) { "Nothing came" }
            Thread.sleep(20)
        }
    }

    private fun owner(change: JsonObject.() -> Unit) =
        backend.store.write { find("owners", "ownerId", "36601")!!.change() }

    /** The splash screen's initialisation, then the main screen's tabs. */
    private fun tabsAt(gymId: String): List<NavigationTab> {
        credentials.setGymId(gymId)
        val splash = runBlocking { koin.get<InitializeApplicationData>()(InitializeApplicationData.Params.Force(true)) }
        assert(splash is SplashState.Navigate) { "splash gave $splash" }
        val viewModel = viewModel<BottomNavigationViewModel>()
        return await { viewModel.primaryTabs.value } + await { viewModel.secondaryTabs.value }
    }

    @Test
    fun `the location screen lists the owner's locations and choosing one keeps it`() {
        val viewModel = viewModel<InitLocationViewModel>()
        val locations = await { (viewModel.state.value as? InitLocationViewModel.State.Locations)?.locations }
        assertEquals(listOf("Lucky Punch Downtown", "Lucky Punch Riverside"), locations.map { it.name })

        viewModel.choose(locations[1])
        await { viewModel.state.value as? InitLocationViewModel.State.Chosen }
        assertEquals("2", credentials.getGymId())
    }

    @Test
    fun `the bar shows Home without the account mode, Video for a video contract and Buy where the location sells, at most four`() {
        // Home, Video and Buy: Buy comes last, so it overflows into More.
        assertEquals(listOf(HomeTab, HomeTabBook, VideoTab, ProfileTab, MoreTab, BuyTab), tabsAt("1"))
        // The second location doesn't sell online.
        assertEquals(listOf(HomeTab, HomeTabBook, VideoTab, ProfileTab, MoreTab), tabsAt("2"))

        owner { addProperty("accountEnabled", true) }
        assertEquals(listOf(HomeTabBook, VideoTab, BuyTab, ProfileTab, MoreTab), tabsAt("1"))

        owner { addProperty("contractType", "Disabled") }
        assertEquals(listOf(HomeTabBook, BuyTab, ProfileTab, MoreTab), tabsAt("1"))

        owner { addProperty("accountEnabled", false) }
        assertEquals(listOf(HomeTab, HomeTabBook, BuyTab, ProfileTab, MoreTab), tabsAt("1"))
    }

    @Test
    fun `the Home tab shows the chosen location's classes, and the signed-in user's bookings`() {
        credentials.setGymId("1")
        var home = viewModel<HomeViewModel>().let { first -> await { first.state.value as? HomeState.Loaded } }
        assertEquals("Lucky Punch Downtown", home.locationName)
        assertEquals(listOf("Coming up at Lucky Punch Downtown"), home.modules.map { it.title })
        assertEquals(
            listOf("Boxing Fundamentals", "HIIT Conditioning", "Sparring Night", "HIIT Conditioning", "Weekend Bootcamp"),
            home.modules[0].items.map { it.title }
        )

        backend.store.write {
            collection("visits").add(JsonObject().apply {
                addProperty("id", "8001"); addProperty("clientId", "100001"); addProperty("classId", "3005")
            })
        }
        // A token whose subject is the seed client's user, 7001.
        koin.get<TokenStorage>().storeToken(AccessToken("x.eyJzdWIiOiI3MDAxIn0.y", null, "Bearer", Long.MAX_VALUE))
        home = viewModel<HomeViewModel>().let { second -> await { second.state.value as? HomeState.Loaded } }
        assertEquals(listOf("Sparring Night"), home.modules.single { it.type == "myBookings" }.items.map { it.title })
    }

    @Test
    @Config(qualifiers = "w320dp-h400dp")
    fun `reselecting Home brings its list back to the top`() {
        val main = startMainScreenWithBar()
        val welcome = "Welcome to Lucky Punch Downtown"
        compose.waitUntil(10_000) { compose.onAllNodesWithText("Coming up at Lucky Punch Downtown").fetchSemanticsNodes().isNotEmpty() }
        compose.onNode(hasScrollToIndexAction()).performScrollToIndex(6)
        compose.onAllNodesWithText(welcome).assertCountEquals(0)
        main.bar.selectedItemId = R.id.home_nav
        compose.waitUntil(10_000) { compose.onAllNodesWithText(welcome).fetchSemanticsNodes().isNotEmpty() }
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

internal val BottomNavigationActivity.bar: BottomNavigationView get() = findViewById(R.id.bottom_navigation)

/** The app's start with the seed's first location chosen (the splash, then the main screen it opens), once its bar is built. */
internal fun startMainScreenWithBar(): BottomNavigationActivity =
    startMainScreen().get().also { main -> waitFor<Any> { main.bar.menu.findItem(R.id.more_nav) } }
