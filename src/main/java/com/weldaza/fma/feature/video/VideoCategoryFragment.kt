package com.weldaza.fma.feature.video

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import androidx.paging.PagedListAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.databinding.VideoCategoryBinding
import com.weldaza.luckypunch36601.R
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import virtualwellness.VideoCollectionItem

/** A category's videos, all of them, a page at a time; a tap opens the video. */
@Suppress("DEPRECATION")
class VideoCategoryFragment : Fragment() {
    private val viewModel: VideoCategoryViewModel by viewModel { parametersOf(requireArguments().getString(ARG_CATEGORY_ID)) }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.video_category, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val binding = VideoCategoryBinding.bind(view)
        val adapter = VideosAdapter { item ->
            findNavController().navigate(R.id.action_global_videoDetail, VideoDetailFragment.args(item.video))
        }
        binding.videoCategoryActual.root.also {
            it.layoutManager = LinearLayoutManager(requireContext())
            it.adapter = adapter
        }
        viewModel.category.observe(viewLifecycleOwner) { binding.toolbar.toolbar.title = it.category.name }
        viewModel.videos.observe(viewLifecycleOwner) { adapter.submitList(it) }
        viewModel.loading.observe(viewLifecycleOwner) { loading ->
            binding.videoCategoryShimmer.root.visibility = if (loading) View.VISIBLE else View.GONE
        }
    }

    private class VideosAdapter(
        private val onClick: (VideoCollectionItem) -> Unit
    ) : PagedListAdapter<VideoCollectionItem, VideoViewHolder>(DIFF) {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = VideoViewHolder(
            LayoutInflater.from(parent.context).inflate(android.R.layout.simple_list_item_2, parent, false)
        )

        override fun onBindViewHolder(holder: VideoViewHolder, position: Int) {
            val item = getItem(position) ?: return
            holder.title.text = item.video.title
            holder.instructor.text = item.video.instructor.orEmpty()
            holder.itemView.setOnClickListener { onClick(item) }
        }
    }

    internal class VideoViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val title: TextView = view.findViewById(android.R.id.text1)
        val instructor: TextView = view.findViewById(android.R.id.text2)
    }

    companion object {
        private const val ARG_CATEGORY_ID = "categoryId"

        /** The arguments of a category's screen (the navigation graph's videoCategory). */
        fun args(categoryId: String) = bundleOf(ARG_CATEGORY_ID to categoryId)

        private val DIFF = object : DiffUtil.ItemCallback<VideoCollectionItem>() {
            override fun areItemsTheSame(oldItem: VideoCollectionItem, newItem: VideoCollectionItem) =
                oldItem.video.id == newItem.video.id

            override fun areContentsTheSame(oldItem: VideoCollectionItem, newItem: VideoCollectionItem) = oldItem == newItem
        }
    }
}
