package com.weldaza.fma.feature.reviews

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import app.databinding.ReviewDetailsBinding
import com.weldaza.fma.feature.authentication.AuthenticationActivity
import com.weldaza.fma.feature.authentication.AuthenticationArgs
import com.weldaza.fma.feature.reviews.presentation.ReviewDetailsViewModel
import com.weldaza.luckypunch36601.R
import org.koin.core.parameter.parametersOf

/** A class review's details: author, photos, location, votes and the report of it. */
class ReviewDetailsDialog : DialogFragment() {
    private val viewModel: ReviewDetailsViewModel by lazy(
        ReviewDetailsViewModelLookup(
            owner = this,
            ownerProducer = ReviewDetailsDialogViewModelStoreLookup(this),
            parameters = { parametersOf(requireArguments().getLong(ARG_REVIEW_ID)) },
        )
    )

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = ReviewDetailsBinding(null, inflater.inflate(R.layout.review_details, container, false))
        binding.setViewModel(viewModel)
        binding.lifecycleOwner = viewLifecycleOwner
        binding.header.root.setOnClickListener { viewModel.onAuthorClick() }
        binding.subtitleView.setOnClickListener { viewModel.onLocationClick() }
        val photos = binding.root.findViewById<LinearLayout>(R.id.review_details_photos)
        viewModel.review.observe(viewLifecycleOwner) { review ->
            binding.firstVoteImage.contentDescription = getString(R.string.review_vote_up, review.upVotes)
            binding.secondVoteImage.contentDescription = getString(R.string.review_vote_down, review.downVotes)
            photos.removeAllViews()
            review.photos.forEachIndexed { index, url ->
                photos.addView(Button(requireContext()).apply {
                    text = getString(R.string.review_photo, index + 1)
                    setOnClickListener { viewModel.onPhotoClick(url) }
                })
            }
        }
        viewModel.actions.observe(viewLifecycleOwner, ReviewDetailsViewActionHandler(this))
        viewModel.errors.observe(viewLifecycleOwner, ReviewNetworkErrorHandler)
        return binding.root
    }

    internal fun showAuthor(authorId: String) {
        val author = viewModel.review.value?.author?.takeIf { it.id == authorId } ?: return
        AlertDialog.Builder(requireContext())
            .setTitle(author.name)
            .setMessage(resources.getQuantityString(R.plurals.review_author_reviews, author.reviewCount, author.reviewCount))
            .setPositiveButton(android.R.string.ok, null)
            .show()
    }

    internal fun showPhotos(photoUrl: String) {
        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(photoUrl)))
    }

    internal fun showLocation(gymName: String) {
        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("geo:0,0?q=" + Uri.encode(gymName))))
    }

    internal fun openLogin() {
        startActivity(
            Intent(requireContext(), AuthenticationActivity::class.java)
                .putExtras(AuthenticationArgs(AuthenticationActivity.StartMode.LOGIN).toBundle())
        )
    }

    internal fun openReport() {
        val reasons = resources.getStringArray(R.array.review_report_reasons)
        AlertDialog.Builder(requireContext())
            .setTitle(R.string.review_report)
            .setItems(reasons) { _, which -> viewModel.report(reasons[which]) }
            .show()
    }

    companion object {
        private const val ARG_REVIEW_ID = "reviewId"

        fun newInstance(reviewId: Long) = ReviewDetailsDialog().apply {
            arguments = bundleOf(ARG_REVIEW_ID to reviewId)
        }
    }
}
