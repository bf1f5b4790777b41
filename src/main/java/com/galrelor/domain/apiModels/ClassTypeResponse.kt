package com.galrelor.domain.apiModels

/**
 * A class as the schedule service returns it (GET rest/class). With a userId in the request, the
 * user's visit or waitlist entry for the class is filled in.
 */
data class ClassTypeResponse(
    val id: Long,
    val classScheduleId: Long?,
    val name: String?,
    val description: String?,
    val programId: Long?,
    val location: ClassLocationResponse?,
    val staff: ClassStaffResponse?,
    /** ISO-8601 with offset; null while the time is to be determined. */
    val startDateTime: String?,
    val endDateTime: String?,
    val room: String?,
    val capacity: Int?,
    val totalBooked: Int?,
    val waitlistCapacity: Int?,
    val waitlistSize: Int?,
    val isBookableOnline: Boolean?,
    val requiresPayment: Boolean?,
    val lateCancelWindowMinutes: Long?,
    val isPickASpot: Boolean?,
    val isFitmetrix: Boolean?,
    val livestreamUrl: String?,
    val visit: ClassVisitResponse?,
    val waitlistEntry: ClassWaitlistEntryResponse?,
    /** A session of an enrollment (a course signed up for as a whole; classScheduleId is its id). */
    val isEnrollment: Boolean? = null,
)

data class ClassLocationResponse(val id: Long, val siteId: Long, val name: String?, val siteName: String?, val address: String?)

data class ClassStaffResponse(val id: Long, val firstName: String?, val lastName: String?, val bio: String?)

data class ClassVisitResponse(val id: Long, val lateCancelled: Boolean?, val signedIn: Boolean?)

data class ClassWaitlistEntryResponse(val id: Long, val position: Int?)
