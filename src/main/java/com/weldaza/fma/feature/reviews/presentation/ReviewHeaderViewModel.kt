package com.weldaza.fma.feature.reviews.presentation

import androidx.lifecycle.LiveData
import androidx.lifecycle.map
import com.weldaza.fma.core.data.remote.service.ReviewDetails

/** The header row of a review: its author's avatar and name, the rating, the date and the visit's staff. */
class ReviewHeaderViewModel(review: LiveData<ReviewDetails>) {
    val profileImageUrl: LiveData<String?> = review.map { it.author.photoUrl }
    val profileName: LiveData<String> = review.map { it.author.name }
    val authorName: LiveData<String> = review.map { it.author.name }
    val visitWithName: LiveData<String?> = review.map { it.staffName }
    val detailText: LiveData<String> = review.map { it.date }
    val rating: LiveData<Int> = review.map { it.rating }
}
