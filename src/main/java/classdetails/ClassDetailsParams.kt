package classdetails

/** Which class to load. */
data class ClassDetailsParams(val classId: Long, val siteId: Long)
