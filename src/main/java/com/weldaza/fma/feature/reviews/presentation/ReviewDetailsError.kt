package com.weldaza.fma.feature.reviews.presentation

/** A failed call of the review details dialog, with the error the network gave. */
sealed class ReviewDetailsError(val error: Throwable) {
    class ReviewLoadFailed(error: Throwable) : ReviewDetailsError(error)
    class UpVoteFailed(error: Throwable) : ReviewDetailsError(error)
    class DownVoteFailed(error: Throwable) : ReviewDetailsError(error)
    class UserRelationFailed(error: Throwable) : ReviewDetailsError(error)
}
