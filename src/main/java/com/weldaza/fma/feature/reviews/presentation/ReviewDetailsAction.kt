package com.weldaza.fma.feature.reviews.presentation

/** What the review details dialog is asked to do. */
sealed class ReviewDetailsAction {
    data class ShowAuthor(val authorId: String) : ReviewDetailsAction()
    data class ShowPhotos(val photoUrl: String) : ReviewDetailsAction()
    data class ShowLocation(val gymName: String) : ReviewDetailsAction()
    object UpVote : ReviewDetailsAction()
    object DownVote : ReviewDetailsAction()
    /** Voting and reporting need a signed-in user. */
    object Login : ReviewDetailsAction()
    object Report : ReviewDetailsAction()
}
