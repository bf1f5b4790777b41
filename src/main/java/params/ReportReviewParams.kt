package params

/** A client's report of a class review: which review and why. */
data class ReportReviewParams(
    val reviewId: Long,
    val reason: String,
)
