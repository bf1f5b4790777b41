package milestones

/** A class-count milestone: [classCount] classes, reached once the client has visited that many. */
data class Milestone(
    val classCount: Int,
    val visitCount: Int,
) {
    /** Only a reached milestone can be shared. */
    val isShareable: Boolean get() = visitCount >= classCount
}
