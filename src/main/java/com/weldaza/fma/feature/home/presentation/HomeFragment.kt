package com.weldaza.fma.feature.home.presentation

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.items
import androidx.compose.material.Button
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.AndroidUiDispatcher
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.RecyclerView
import app.databinding.NewVideosModuleBinding
import com.google.android.material.navigation.NavigationBarView
import com.weldaza.fma.core.data.remote.model.HomeModule
import com.weldaza.fma.feature.home.presentation.viewmodel.HomeViewModel
import com.weldaza.fma.feature.home.presentation.viewmodel.HomeViewModel.HomeState
import com.weldaza.fma.feature.home.presentation.viewmodel.NewVideosViewModel
import com.weldaza.fma.feature.video.VideoCategoriesFragment
import com.weldaza.fma.feature.video.VideoDetailFragment
import com.weldaza.luckypunch36601.R
import kotlinx.coroutines.launch
import org.koin.androidx.viewmodel.ext.android.viewModel
import virtualwellness.VideoDto

/**
 * The Home tab: a welcome to the chosen location, the studio's new videos, then its home modules
 * (classes coming up, the user's bookings).
 */
class HomeFragment : Fragment() {
    private val viewModel: HomeViewModel by viewModel()
    private val newVideosViewModel: NewVideosViewModel by viewModel()
    private val listState = LazyListState()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        ComposeView(requireContext()).apply {
            setContent {
                MaterialTheme {
                    val state = viewModel.state.observeAsState(HomeState.Loading).value
                    val newVideos = newVideosViewModel.videos.observeAsState(emptyList()).value
                    HomeScreen(state, listState, viewModel::refresh) {
                        if (newVideos.isNotEmpty()) item { NewVideosModule(newVideos) }
                    }
                }
            }
        }

    /** The new-videos module (view_new_videos_module); a video opens its screen, View all the Video tab. */
    @Composable
    private fun NewVideosModule(videos: List<VideoDto>) = AndroidView(
        modifier = Modifier.fillMaxWidth(),
        factory = { context ->
            NewVideosModuleBinding.inflate(LayoutInflater.from(context), null, false).also {
                it.setNewVideosViewModel(newVideosViewModel)
                it.titleText.setText(R.string.home_new_videos)
                // View all opens the video library, the Video tab's screen.
                it.seeAllText.setOnClickListener {
                    requireActivity().findViewById<NavigationBarView>(R.id.bottom_navigation).selectedItemId = R.id.video_nav
                }
            }.root
        },
        update = { view ->
            view.findViewById<RecyclerView>(R.id.videosRecyclerView).adapter = VideoCategoriesFragment.VideoRowAdapter(videos) {
                findNavController().navigate(R.id.action_global_videoDetail, VideoDetailFragment.args(it))
            }
        }
    )

    /** Reselecting the Home tab brings the list back to its top (the animation runs on Compose's frame clock). */
    fun scrollToTop() {
        viewLifecycleOwner.lifecycleScope.launch(AndroidUiDispatcher.Main) { listState.animateScrollToItem(0) }
    }
}

@Composable
private fun HomeScreen(state: HomeState, listState: LazyListState, onRetry: () -> Unit, newVideos: LazyListScope.() -> Unit) {
    when (state) {
        HomeState.Loading -> CircularProgressIndicator(Modifier.padding(24.dp))
        HomeState.Error -> Column(Modifier.padding(16.dp)) {
            Text(stringResource(R.string.generic_error_message))
            Button(onClick = onRetry) { Text(stringResource(R.string.try_again)) }
        }
        is HomeState.Loaded -> LazyColumn(Modifier.fillMaxSize(), listState) {
            item {
                Text(
                    stringResource(R.string.welcome_to, state.locationName),
                    Modifier.padding(16.dp),
                    style = MaterialTheme.typography.h5
                )
            }
            newVideos()
            state.modules.forEach { module -> homeModule(module) }
        }
    }
}

private fun androidx.compose.foundation.lazy.LazyListScope.homeModule(module: HomeModule) {
    item {
        Text(module.title, Modifier.padding(start = 16.dp, end = 16.dp, top = 16.dp), style = MaterialTheme.typography.h6)
    }
    items(module.items) { item ->
        Column(Modifier.padding(horizontal = 16.dp, vertical = 8.dp)) {
            Text(item.title, style = MaterialTheme.typography.subtitle1)
            item.subtitle?.let { Text(it, style = MaterialTheme.typography.body2) }
        }
    }
}
