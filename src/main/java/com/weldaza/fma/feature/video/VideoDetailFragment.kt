package com.weldaza.fma.feature.video

import android.os.Bundle
import android.view.LayoutInflater
import android.view.SurfaceView
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import app.databinding.VideoDetailBinding
import com.weldaza.luckypunch36601.R
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import virtualwellness.VideoDto

/**
 * A video's detail: the player (from where the user last left the video), its title,
 * description, difficulty and instructor, and a share action.
 */
class VideoDetailFragment : Fragment() {
    private val videoId: String get() = requireArguments().getString(ARG_ID)!!
    val viewModel: VideoPlayerViewModel by viewModel { parametersOf(videoId) }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.video_detail, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val binding = VideoDetailBinding.bind(view)
        val args = requireArguments()
        val title = args.getString(ARG_TITLE).orEmpty()
        val instructor = args.getString(ARG_INSTRUCTOR).orEmpty()
        binding.videoTitle?.text = title
        binding.videoDescription?.text = args.getString(ARG_DESCRIPTION)
        binding.videoDifficulty?.text = args.getString(ARG_DIFFICULTY)
        binding.videoInstructorCategory?.text = instructor
        binding.appToolbar?.toolbar?.menu?.add(R.string.video_share)?.setOnMenuItemClickListener {
            val thumbnail = ContextCompat.getDrawable(requireContext(), R.drawable.ic_bottom_nav_video)!!
            startActivity(viewModel.getShareIntent(requireContext(), title, instructor, thumbnail))
            true
        }
        if (savedInstanceState == null) {
            childFragmentManager.beginTransaction().add(R.id.exoplayerFrame, PlayerSurfaceFragment()).commitNow()
        }
        viewModel.isLoading.observe(viewLifecycleOwner) { loading ->
            binding.loadingOverlay?.root?.visibility = if (loading) View.VISIBLE else View.GONE
        }
        viewModel.lastKnownPosition.observe(viewLifecycleOwner) { state ->
            // A video left at its end starts over.
            val resumeAt = state.lastPositionMs.takeIf { state.durationMs <= 0 || it < state.durationMs } ?: 0L
            viewModel.player.seekTo(resumeAt)
            viewModel.setPlayWhenReady(true)
        }
        if (savedInstanceState == null) {
            viewModel.loadVideo(args.getString(ARG_URL)!!)
            viewModel.fetchLastKnownVideoPosition(videoId)
        }
    }

    override fun onPause() {
        viewModel.pauseWithDelay()
        super.onPause()
    }

    /** The surface the player draws the video on. */
    class PlayerSurfaceFragment : Fragment() {
        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
            SurfaceView(requireContext())

        override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
            (requireParentFragment() as VideoDetailFragment).viewModel.player.setVideoSurfaceView(view as SurfaceView)
        }

        override fun onDestroyView() {
            (requireParentFragment() as VideoDetailFragment).viewModel.player.clearVideoSurfaceView(view as SurfaceView)
            super.onDestroyView()
        }
    }

    companion object {
        private const val ARG_ID = "videoId"
        private const val ARG_TITLE = "title"
        private const val ARG_DESCRIPTION = "description"
        private const val ARG_DIFFICULTY = "difficulty"
        private const val ARG_INSTRUCTOR = "instructor"
        private const val ARG_URL = "playbackUrl"

        /** The arguments of the video's screen (the navigation graph's videoDetail). */
        fun args(video: VideoDto) = bundleOf(
            ARG_ID to video.id,
            ARG_TITLE to video.title,
            ARG_DESCRIPTION to video.description,
            ARG_DIFFICULTY to video.difficulty,
            ARG_INSTRUCTOR to video.instructor,
            ARG_URL to video.playbackUrl,
        )
    }
}
