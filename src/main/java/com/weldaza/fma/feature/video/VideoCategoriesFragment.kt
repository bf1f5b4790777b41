package com.weldaza.fma.feature.video

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.databinding.ShimmerVideoCategoriesBinding
import app.databinding.VideoCategoryItemBinding
import com.weldaza.luckypunch36601.R
import org.koin.androidx.viewmodel.ext.android.viewModel
import pg.VideoCategory
import virtualwellness.VideoDto

/** The Video tab's root: one row per category of the studio, shimmer rows while loading. */
class VideoCategoriesFragment : Fragment() {
    private val viewModel: VideoCategoriesViewModel by viewModel()
    private val adapter = VideoCategoriesAdapter({ category ->
        findNavController().navigate(R.id.action_video_to_videoCategory, VideoCategoryFragment.args(category.category.id))
    }, { video -> findNavController().navigate(R.id.action_global_videoDetail, VideoDetailFragment.args(video)) })
    private var list: RecyclerView? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_video_categories, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val shimmer = ShimmerVideoCategoriesBinding.bind(view.findViewById(R.id.videoCategoriesShimmer))
        list = view.findViewById<RecyclerView>(R.id.videoCategoryList).also {
            it.layoutManager = LinearLayoutManager(requireContext())
            it.adapter = adapter
        }
        viewModel.categories.observe(viewLifecycleOwner) { adapter.submitList(it) }
        viewModel.videos.observe(viewLifecycleOwner) {
            adapter.videos = it
            adapter.notifyDataSetChanged()
        }
        viewModel.loading.observe(viewLifecycleOwner) { loading ->
            shimmer.root.visibility = if (loading && adapter.itemCount == 0) View.VISIBLE else View.GONE
        }
        if (savedInstanceState == null) viewModel.reload()
    }

    override fun onDestroyView() {
        list = null
        super.onDestroyView()
    }

    /** Called when the Video tab is picked again. */
    fun scrollToTop() {
        list?.smoothScrollToPosition(0)
    }

    private class VideoCategoriesAdapter(
        private val onViewAll: (VideoCategory) -> Unit,
        private val onVideo: (VideoDto) -> Unit
    ) : ListAdapter<VideoCategory, CategoryViewHolder>(DIFF) {
        var videos: Map<String, List<VideoDto>> = emptyMap()

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            CategoryViewHolder(VideoCategoryItemBinding.inflate(LayoutInflater.from(parent.context), parent, false))

        override fun onBindViewHolder(holder: CategoryViewHolder, position: Int) {
            val category = getItem(position)
            holder.binding.title.text = category.category.name
            holder.binding.viewAll.setOnClickListener { onViewAll(category) }
            holder.binding.videoList.adapter = VideoRowAdapter(videos[category.category.id].orEmpty(), onVideo)
        }
    }

    /** A row of videos (a category's, the Home tab's new ones); a tap opens the video. */
    internal class VideoRowAdapter(
        private val videos: List<VideoDto>,
        private val onClick: (VideoDto) -> Unit
    ) : RecyclerView.Adapter<VideoCategoryFragment.VideoViewHolder>() {
        override fun getItemCount() = videos.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = VideoCategoryFragment.VideoViewHolder(
            LayoutInflater.from(parent.context).inflate(android.R.layout.simple_list_item_2, parent, false)
                .apply { layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT }
        )

        override fun onBindViewHolder(holder: VideoCategoryFragment.VideoViewHolder, position: Int) {
            val video = videos[position]
            holder.title.text = video.title
            holder.instructor.text = video.instructor.orEmpty()
            holder.itemView.setOnClickListener { onClick(video) }
        }
    }

    private class CategoryViewHolder(val binding: VideoCategoryItemBinding) : RecyclerView.ViewHolder(binding.root)

    private companion object {
        val DIFF = object : DiffUtil.ItemCallback<VideoCategory>() {
            override fun areItemsTheSame(oldItem: VideoCategory, newItem: VideoCategory) =
                oldItem.category.id == newItem.category.id

            override fun areContentsTheSame(oldItem: VideoCategory, newItem: VideoCategory) = oldItem == newItem
        }
    }
}
