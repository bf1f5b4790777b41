package app.databinding

import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.view.ContextThemeWrapper
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.ViewModelStore
import backend.StandInBackend
import com.weldaza.fma.feature.home.presentation.viewmodel.HomeViewModel
import com.weldaza.fma.feature.home.presentation.viewmodel.HomeViewModel.HomeClick
import com.weldaza.fma.feature.home.presentation.viewmodel.HomeViewModel.HomeState
import com.weldaza.fma.runEach
import com.weldaza.fma.stopKoinAfterStart
import com.weldaza.luckypunch36601.R
import credentials.CredentialsManager
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The data-bound Home layout, bound to the started app's HomeViewModel on the stand-in backend. */
@RunWith(RobolectricTestRunner::class)
class HomeFragmentBindingTest {
    private val context = ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.FitnessBmaTheme)
    private val credentials get() = CredentialsManager.getInstance(RuntimeEnvironment.getApplication())
    private val viewModels = ViewModelStore()

    @After
    fun tearDown() = runEach(
        { viewModels.clear() },
        { credentials.setGymId(null) },
        ::stopKoinAfterStart,
    )

    @Test
    fun `a signed-out user sees the shimmer while loading, then the location's welcome, its sections and the buttons`() {
        credentials.setGymId("1")
        val viewModel = GlobalContext.get().get<HomeViewModel>().also { viewModels.put("home", it) }
        val root = LayoutInflater.from(context).inflate(R.layout.fragment_home, FrameLayout(context), false)
        val binding = HomeFragmentBindingImpl(null, root)
        binding.lifecycleOwner = object : LifecycleOwner {
            override val lifecycle = LifecycleRegistry.createUnsafe(this).apply { currentState = Lifecycle.State.RESUMED }
        }
        binding.setHomeViewModel(viewModel)
        binding.executePendingBindings()
        assertEquals(View.VISIBLE, binding.shimmerInclude.root.visibility)

        val deadline = System.currentTimeMillis() + 10_000
        while (viewModel.state.value !is HomeState.Loaded) {
            check(System.currentTimeMillis() < deadline) { "the home did not load" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        binding.executePendingBindings()

        assertEquals("Lucky Punch Downtown", binding.welcomeText.text.toString())
        assertEquals(context.getString(R.string.welcome_to_single), binding.greetingText.text.toString())
        val sectionsMessage = root.findViewById<TextView>(R.id.sectionsMessage)
        assertEquals(
            listOf(View.GONE, View.VISIBLE, View.VISIBLE, View.GONE, View.VISIBLE, View.GONE),
            listOf(binding.shimmerInclude.root, binding.headerLayout, sectionsMessage, binding.sectionsGroup, binding.closeButton, binding.floatingButton)
                .map { it.visibility }
        )

        binding.closeButton.performClick()
        assertEquals(HomeClick.SEARCH, viewModel.homeClicks.value)
        binding.secondButton.performClick()
        assertEquals(HomeClick.RESTAURANTS, viewModel.homeClicks.value)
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
