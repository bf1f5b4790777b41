/*
 * Lists class ids for a site location and submits a review for it, with the reviewer's identity
 * passed as plain fields.
 */
package app.profile.api

import com.weldaza.fma.core.data.remote.service.ReviewDetails
import com.weldaza.fma.core.domain.ReviewSubmission

interface SiteLocationRepository {
    suspend fun getClassIds(
        siteId: Long,
        locationId: Int,
    ): List<Long>

    suspend fun submitReview(
        siteId: Long,
        locationId: Int,
        ownerId: Int,
        userId: String,
        firstName: String,
        lastName: String,
        email: String,
        review: ReviewSubmission,
    ): ReviewDetails
}
