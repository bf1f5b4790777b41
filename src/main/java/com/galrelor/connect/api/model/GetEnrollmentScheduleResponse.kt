package com.galrelor.connect.api.model

/** An enrollment (a course of classes) with its sessions, as the connect API sends it. */
data class GetEnrollmentScheduleResponse(
    val classScheduleId: Long,
    val name: String?,
    val spotsLeft: Int,
    val sessions: List<EnrollmentSession>,
)

/** One class of an enrollment; the times are ISO date-times at the studio. */
data class EnrollmentSession(
    val classId: Long,
    val startDateTime: String,
    val endDateTime: String,
)
