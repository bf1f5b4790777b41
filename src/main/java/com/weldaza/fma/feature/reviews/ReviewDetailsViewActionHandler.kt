/*
 * Routes each review-details view action to the dialog. Navigation actions call dialog methods
 * with the action's data, while votes only log an analytics event.
 */
package com.weldaza.fma.feature.reviews

import com.weldaza.fma.feature.reviews.presentation.ReviewDetailsAction
import com.weldaza.fma.util.Analytics

internal class ReviewDetailsViewActionHandler(
    private val dialog: ReviewDetailsDialog,
) : (ReviewDetailsAction) -> Unit {
    override fun invoke(action: ReviewDetailsAction) = dialog.handleViewAction(action)

    private fun ReviewDetailsDialog.handleViewAction(action: ReviewDetailsAction) {
        when (action) {
            is ReviewDetailsAction.ShowAuthor -> showAuthor(action.authorId)
            is ReviewDetailsAction.ShowPhotos -> showPhotos(action.photoUrl)
            is ReviewDetailsAction.ShowLocation -> showLocation(action.gymName)
            // UpVote and DownVote are matched by equality, not an is-check. They log an event
            // only, and no dialog method runs for them.
            ReviewDetailsAction.UpVote -> Analytics.getInstance().logEvent("UpVote")
            ReviewDetailsAction.DownVote -> Analytics.getInstance().logEvent("DownVote")
            is ReviewDetailsAction.Login -> openLogin()
            is ReviewDetailsAction.Report -> openReport()
        }
    }
}
