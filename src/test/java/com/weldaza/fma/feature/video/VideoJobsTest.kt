package com.weldaza.fma.feature.video

import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.core.content.FileProvider
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner
import koinviewmodel.viewModel
import org.koin.androidx.viewmodel.ViewModelOwner
import org.koin.core.parameter.parametersOf
import org.koin.java.KoinJavaComponent.getKoin
import java.time.Duration
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import app.databinding.VideoCategoryBinding
import backend.StandInBackend
import com.galrelor.android.auth.okhttp.domain.interactor.param.TokenStorage
import com.galrelor.android.auth.okhttp.domain.model.AccessToken
import com.google.android.exoplayer2.Player
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.gson.JsonObject
import com.weldaza.fma.feature.navigation.BottomNavigationActivity
import com.weldaza.fma.navController
import com.weldaza.fma.startMainScreen
import com.weldaza.fma.endWork
import com.weldaza.fma.runEach
import com.weldaza.fma.stopKoinAfterStart
import com.weldaza.luckypunch36601.R
import credentials.CredentialsManager
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.java.KoinJavaComponent
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import pg.VideoState
import virtualwellness.VirtualWellnessRepository

/**
 * The Video tab from the app's start: a category's row of videos, "View all" into its paged list,
 * playing a video; the new videos on Home.
 */
@RunWith(RobolectricTestRunner::class)
class VideoJobsTest {
    // Six more boxing videos: the category has eight, more than a page (5) holds.
    private val backend = StandInBackend.start(StandInBackend.readSeed().apply {
        val videos = getAsJsonArray("videos")
        (1..6).forEach { n ->
            videos.add(JsonObject().apply {
                addProperty("id", "b$n"); addProperty("studioId", "1"); addProperty("categoryId", "boxing")
                addProperty("difficultyId", "beginner"); addProperty("title", "Drill $n"); addProperty("description", "Drill")
                addProperty("instructor", "Sam Rivera"); addProperty("durationSeconds", 300)
            })
        }
    }).pointAppHere()
    private lateinit var controller: ActivityController<BottomNavigationActivity>
    private val activity get() = controller.get()

    @After
    fun stop() = runEach(
        { endWork(backend) },
        { CredentialsManager.getInstance(RuntimeEnvironment.getApplication()).setGymId(null) },
        ::stopKoinAfterStart,
        { backend.stop() },
    )

    @Test
    fun `a category's row lists its first videos, and one opens the video's screen`() {
        val categories = openVideoTab()
        assertEquals(listOf("Drill 6", "Drill 5", "Drill 4", "Drill 3", "Drill 2"), categories.row(0).titles())
        assertEquals(listOf("Core Burner"), categories.row(1).titles())
        categories.row(1).getChildAt(0).performClick()
        waitFor { currentFragment() is VideoDetailFragment && currentFragment()!!.view != null }
        assertEquals("Core Burner", currentFragment()!!.requireView().findViewById<TextView>(R.id.videoTitle).text.toString())
    }

    @Test
    fun `View all lists the category's videos a page at a time, and Back returns to the tab`() {
        openVideoTab().getChildAt(0).findViewById<TextView>(R.id.viewAll).performClick()
        waitFor { currentFragment() is VideoCategoryFragment && currentFragment()!!.view != null }
        val binding = VideoCategoryBinding.bind(currentFragment()!!.requireView())
        val list = binding.videoCategoryActual.root
        // Reaching the end of the first page (5) fetches the second.
        waitFor { list.layoutAll(); list.adapter!!.itemCount == 8 }
        list.layoutAll()
        assertEquals(listOf("Drill 6", "Drill 5", "Drill 4", "Drill 3", "Drill 2", "Drill 1", "Power Combos", "Jab Cross Basics"), list.titles())
        assertEquals("Boxing", binding.toolbar.toolbar.title)
        activity.onBackPressedDispatcher.onBackPressed()
        waitFor { activity.navController.currentDestination?.id == R.id.navigationVideo }
    }

    @Test
    fun `back from a video, View all lists each of the category's videos once`() {
        openVideoTab().getChildAt(0).findViewById<TextView>(R.id.viewAll).performClick()
        waitFor { categoryList()?.apply { layoutAll() }?.adapter?.itemCount == 8 }
        categoryList()!!.getChildAt(0).performClick()
        waitFor { currentFragment() is VideoDetailFragment && currentFragment()!!.view != null }
        // Away from the list longer than its flow's LiveData keeps collecting (5 s).
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6))
        val fetches = videoFetches()
        activity.onBackPressedDispatcher.onBackPressed()
        // Back on the list, its two pages are fetched again.
        waitFor { categoryList()?.layoutAll(); videoFetches() == fetches + 2 }
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(8, categoryList()!!.adapter!!.itemCount)
    }

    @Test
    fun `Home shows the studio's new videos to a signed-in user, and one opens its screen`() {
        // A token whose subject is the seed client's user, 7001.
        KoinJavaComponent.get<TokenStorage>(TokenStorage::class.java).storeToken(AccessToken("x.eyJzdWIiOiI3MDAxIn0.y", null, "Bearer", Long.MAX_VALUE))
        controller = startMainScreen()
        waitFor { (activity.findViewById<RecyclerView>(R.id.videosRecyclerView)?.apply { layoutAll() }?.childCount ?: 0) > 0 }
        val videos = activity.findViewById<RecyclerView>(R.id.videosRecyclerView)
        assertEquals(listOf("Drill 6", "Drill 5", "Drill 4", "Drill 3", "Drill 2"), videos.titles())
        videos.getChildAt(0).performClick()
        waitFor { currentFragment() is VideoDetailFragment && currentFragment()!!.view != null }
    }

    @Test
    fun `the new videos' View all on Home opens the Video tab`() {
        KoinJavaComponent.get<TokenStorage>(TokenStorage::class.java).storeToken(AccessToken("x.eyJzdWIiOiI3MDAxIn0.y", null, "Bearer", Long.MAX_VALUE))
        controller = startMainScreen()
        waitFor { activity.findViewById<View>(R.id.seeAllText) != null }
        activity.findViewById<View>(R.id.seeAllText).performClick()
        waitFor { currentFragment() is VideoCategoriesFragment }
        assertEquals(R.id.video_nav, activity.findViewById<BottomNavigationView>(R.id.bottom_navigation).selectedItemId)
    }

    @Test
    fun `a video plays from where it was left, its events are sent and the position saved`() {
        org.robolectric.shadows.ShadowLog.stream = System.out
        runBlocking { KoinJavaComponent.get<VirtualWellnessRepository>(VirtualWellnessRepository::class.java).saveVideoState(VideoState("b6", 4_000, 300_000)) }
        openVideo()
        val detail = currentFragment()!!.requireView()
        assertEquals("Beginner", detail.findViewById<TextView>(R.id.videoDifficulty).text.toString())
        assertEquals("Sam Rivera", detail.findViewById<TextView>(R.id.videoInstructorCategory).text.toString())

        waitFor { events().any { it.first == "PLAY" } }
        // Resumed at 4 s (the emulated audio output may already have moved it on).
        assertTrue(events().first { it.first == "PLAY" }.second >= 4)

        // Share: the video's link on the studio's page. FileProvider keeps the paths it resolved
        // first in a static cache, which may hold an earlier test's data folder.
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
        val menu = detail.findViewById<Toolbar>(R.id.appToolbar).menu
        menu.performIdentifierAction(menu.getItem(0).itemId, 0)
        val shared = shadowOf(activity).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT)!!.endsWith(" https://video.sharing.example/studios/36601/videos/b6"))

        controller.pause()
        waitFor { events().any { it.first == "STOP" } }
        val saved = runBlocking { KoinJavaComponent.get<VirtualWellnessRepository>(VirtualWellnessRepository::class.java).getVideoState("b6") }
        assertTrue(saved.lastPositionMs >= 4_000)
        assertTrue(saved.durationMs > 27_000)
    }

    @Test
    fun `sharing a video before the studio's details have come shares its message`() {
        val application = RuntimeEnvironment.getApplication()
        CredentialsManager.getInstance(application).setGymId("1")
        val store = ViewModelStore()
        val owner = object : ViewModelStoreOwner { override val viewModelStore = store }
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
        try {
            val viewModel = getKoin().viewModel(null, { ViewModelOwner.from(owner) }, VideoPlayerViewModel::class) { parametersOf("b6") }
            val thumbnail = ContextCompat.getDrawable(application, R.drawable.ic_bottom_nav_video)!!
            val shared = viewModel.getShareIntent(application, "Drill 6", "Sam Rivera", thumbnail).getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
            assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT)!!.startsWith("Watch Drill 6 with Sam Rivera"))
        } finally {
            store.clear()
        }
    }

    @Test
    fun `a video left at its end starts over`() {
        runBlocking { KoinJavaComponent.get<VirtualWellnessRepository>(VirtualWellnessRepository::class.java).saveVideoState(VideoState("b6", 300_000, 300_000)) }
        val categories = openVideoTab()
        // The seeks the screen makes, heard from the time its view is made (the emulated audio
        // output can run the clip to its end before a PLAY event reads the position).
        val seeks = mutableListOf<Long>()
        activity.supportFragmentManager.registerFragmentLifecycleCallbacks(object : FragmentManager.FragmentLifecycleCallbacks() {
            override fun onFragmentViewCreated(fm: FragmentManager, f: Fragment, v: View, savedInstanceState: Bundle?) {
                (f as? VideoDetailFragment)?.viewModel?.player?.addListener(object : Player.Listener {
                    override fun onPositionDiscontinuity(oldPosition: Player.PositionInfo, newPosition: Player.PositionInfo, reason: Int) {
                        if (reason == Player.DISCONTINUITY_REASON_SEEK) seeks += newPosition.positionMs
                    }
                })
            }
        }, true)
        openVideo(categories)
        waitFor { events().any { it.first == "PLAY" } }
        assertEquals(listOf(0L), seeks)
    }

    /** Starts the app and picks its Video tab: the list of categories, once their rows show their videos. */
    private fun openVideoTab(): RecyclerView {
        controller = startMainScreen()
        activity.findViewById<BottomNavigationView>(R.id.bottom_navigation).selectedItemId = R.id.video_nav
        waitFor { currentFragment() is VideoCategoriesFragment && currentFragment()!!.view != null }
        val categories = currentFragment()!!.requireView().findViewById<RecyclerView>(R.id.videoCategoryList)
        waitFor { categories.layoutAll(); categories.childCount == 2 && categories.row(1).childCount > 0 }
        return categories
    }

    /** Opens the boxing row's first (newest) video, "Drill 6". */
    private fun openVideo(categories: RecyclerView = openVideoTab()) {
        categories.row(0).getChildAt(0).performClick()
        waitFor { currentFragment() is VideoDetailFragment && currentFragment()!!.view != null }
    }

    private fun RecyclerView.row(index: Int) = getChildAt(index).findViewById<RecyclerView>(R.id.videoList)

    private fun RecyclerView.titles() = (0 until childCount).map { getChildAt(it).findViewById<TextView>(android.R.id.text1).text.toString() }

    /** The list of "View all", once its screen shows. */
    private fun categoryList() = (currentFragment() as? VideoCategoryFragment)?.view
        ?.let { VideoCategoryBinding.bind(it).videoCategoryActual.root }

    private fun videoFetches() = backend.received.count { it.first == "GET /v1/studios/1/videos" }

    /** The playback events the backend received: type and position in seconds. */
    private fun events() = backend.store.collection("videoEvents").map { it.asJsonObject }
        .filter { it.get("videoId").asString == "b6" }
        .map { it.get("eventType").asString to it.get("positionSeconds").asInt }

    private fun currentFragment(): Fragment? =
        activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment)!!.childFragmentManager.primaryNavigationFragment

    private fun RecyclerView.layoutAll() {
        measure(0, 0)
        layout(0, 0, 4000, 4000)
    }

    private fun waitFor(condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 15_000
        while (!condition()) {
            check(System.currentTimeMillis() < deadline) { "timed out" }
            // The player's clock is the system one, which moves only when the test moves it.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            Thread.sleep(20)
        }
    }
}
