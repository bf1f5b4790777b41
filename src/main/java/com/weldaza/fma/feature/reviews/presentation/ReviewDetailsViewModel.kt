package com.weldaza.fma.feature.reviews.presentation

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope
import com.weldaza.fma.core.data.remote.service.ReviewDetails
import com.weldaza.fma.core.data.remote.service.ReviewDetailsApi
import com.weldaza.fma.core.data.remote.service.ReviewReportApi
import com.weldaza.fma.core.data.remote.service.ReviewVote
import com.weldaza.fma.core.functional.SingleLiveEvent
import com.weldaza.fma.feature.profile.domain.interactor.GetUserLoginStatus
import com.weldaza.luckypunch36601.R
import kotlinx.coroutines.launch
import logging.AppLogger
import params.ReportReviewParams

/**
 * A class review: its author, photos and location, its up and down votes and the report of it.
 * Voting and reporting ask a signed-out user to log in.
 */
class ReviewDetailsViewModel(
    private val reviewId: Long,
    private val reviewDetailsApi: ReviewDetailsApi,
    private val reviewReportApi: ReviewReportApi,
    private val getUserLoginStatus: GetUserLoginStatus,
) : ViewModel() {
    private val _review = MutableLiveData<ReviewDetails>()
    val review: LiveData<ReviewDetails> = _review

    private val _isLoading = MutableLiveData(true)
    @get:JvmName("getIsLoading")
    val isLoading: LiveData<Boolean> = _isLoading

    private val _hasError = MutableLiveData(false)
    val hasError: LiveData<Boolean> = _hasError

    // What the review details layout binds.
    val headerModel = ReviewHeaderViewModel(review)
    val title: LiveData<String> = review.map { it.title }
    /** The review's location. */
    val subtitle: LiveData<String> = review.map { it.gymName }
    val description: LiveData<String> = review.map { it.body }
    val date: LiveData<String> = review.map { it.date }
    /** The rating in words, as a string resource (0: none). */
    val rating: LiveData<Int> = review.map { RATING_TEXTS.getOrElse(it.rating - 1) { 0 } }
    val helpfulCount: LiveData<Int> = review.map { it.upVotes }
    val voteCount: LiveData<Int> = review.map { it.upVotes + it.downVotes }
    /** The user's vote is up (the up-vote image shows selected). */
    @get:JvmName("getIsSubmitting")
    val isSubmitting: LiveData<Boolean> = review.map { it.userVote == "up" }
    /** The user's vote is down (the down-vote image shows selected). */
    @get:JvmName("getIsEnabled")
    val isEnabled: LiveData<Boolean> = review.map { it.userVote == "down" }
    /** A vote is on its way (the progress bar shows). */
    @get:JvmName("getIsSelected")
    val isSelected = MutableLiveData(false)
    /** The review has no text. */
    @get:JvmName("getIsEmpty")
    val isEmpty: LiveData<Boolean> = review.map { it.body.isBlank() }

    private val _actions = SingleLiveEvent<ReviewDetailsAction>()
    val actions: LiveData<ReviewDetailsAction> = _actions

    private val _errors = SingleLiveEvent<ReviewDetailsError>()
    val errors: LiveData<ReviewDetailsError> = _errors

    init {
        load()
    }

    fun load() {
        _isLoading.value = true
        viewModelScope.launch {
            runCatching { reviewDetailsApi.getReview(reviewId) }
                .onSuccess { _review.value = it }
                .onFailure { _errors.value = ReviewDetailsError.ReviewLoadFailed(it) }
            _hasError.value = _review.value == null
            _isLoading.value = false
        }
    }

    fun onAuthorClick() {
        _review.value?.let { _actions.value = ReviewDetailsAction.ShowAuthor(it.author.id) }
    }

    fun onPhotoClick(photoUrl: String) {
        _actions.value = ReviewDetailsAction.ShowPhotos(photoUrl)
    }

    fun onLocationClick() {
        _review.value?.let { _actions.value = ReviewDetailsAction.ShowLocation(it.gymName) }
    }

    /** The up vote. */
    fun onFirstVoteClick() = vote(up = true)

    /** The down vote. */
    fun onSecondVoteClick() = vote(up = false)

    /** The try-again button. */
    fun onButtonClick() = load()

    /** The report link. */
    fun onTextClick() {
        _actions.value = if (getUserLoginStatus.isAuthenticated()) ReviewDetailsAction.Report else ReviewDetailsAction.Login
    }

    fun report(reason: String) {
        viewModelScope.launch {
            runCatching { reviewReportApi.reportReview(ReportReviewParams(reviewId, reason)) }
                .onFailure { AppLogger.logError(it, "Network error reporting review") }
        }
    }

    private fun vote(up: Boolean) {
        if (!getUserLoginStatus.isAuthenticated()) {
            _actions.value = ReviewDetailsAction.Login
            return
        }
        isSelected.value = true
        viewModelScope.launch {
            runCatching { reviewDetailsApi.vote(reviewId, ReviewVote(if (up) "up" else "down")) }
                .onSuccess {
                    _review.value = it
                    _actions.value = if (up) ReviewDetailsAction.UpVote else ReviewDetailsAction.DownVote
                }
                .onFailure {
                    _errors.value = if (up) ReviewDetailsError.UpVoteFailed(it) else ReviewDetailsError.DownVoteFailed(it)
                }
            isSelected.value = false
        }
    }

    private companion object {
        val RATING_TEXTS = listOf(R.string.rating_1, R.string.rating_2, R.string.rating_3, R.string.rating_4, R.string.rating_5)
    }
}
