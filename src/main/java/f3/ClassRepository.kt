package f3

import z2.ClassesResult

/** The class schedule, and the user's bookings and waitlist entries in it. */
interface ClassRepository {
    suspend fun fetchClasses(
        siteId: String,
        locationId: Long?,
        userId: String?,
        programIds: List<Int>,
        startDate: String,
        endDate: String,
        includeRelatedPrograms: Boolean
    ): ClassesResult

    suspend fun bookClass(siteId: String, userId: String, classId: Long, isWaitlist: Boolean)

    suspend fun cancelClass(siteId: String, userId: String, visitId: String, isWaitlist: Boolean)
}
