/*
 * Logs each failed review-details network call with the error's own cause and a message naming the
 * step that failed: loading, voting up or down, or reading the user relation.
 */
package com.weldaza.fma.feature.reviews

import com.weldaza.fma.feature.reviews.presentation.ReviewDetailsError
import logging.AppLogger

internal object ReviewNetworkErrorHandler : (ReviewDetailsError) -> Unit {
    override fun invoke(error: ReviewDetailsError) {
        error.reportNetworkError()
    }

    /** Logs network errors */
    private fun ReviewDetailsError.reportNetworkError() {
        // Only these four ReviewDetailsError types are logged. Any error that matches none of
        // these branches passes through silently.
        when (this) {
            is ReviewDetailsError.ReviewLoadFailed -> AppLogger.logError(
                error,
                "Network error getting review"
            )
            is ReviewDetailsError.UpVoteFailed -> AppLogger.logError(
                error,
                "Network error upVoting review"
            )
            is ReviewDetailsError.DownVoteFailed -> AppLogger.logError(
                error,
                "Network error downVoting review"
            )
            is ReviewDetailsError.UserRelationFailed -> AppLogger.logError(
                error,
                "Network error getting user relation to review"
            )
        }
    }
}
