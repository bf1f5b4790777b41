package progresstracking

import progress.ClassCountStats

/** What the profile's progress-tracking area shows: one class-count bar per ranked program. */
data class ProgressTrackingData(val classCountStats: List<ClassCountStats>)
