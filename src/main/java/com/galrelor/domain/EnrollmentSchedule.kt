package com.galrelor.domain

import java.time.LocalDateTime

/** One class of an enrollment: its class instance and when it runs (ISO date-times at the studio). */
data class EnrollmentSchedule(
    val classInstanceId: String,
    val startDateTime: String,
    val endDateTime: String,
) {
    /** A class that has not ended yet can still be bought. */
    val isActive: Boolean
        get() = LocalDateTime.parse(endDateTime).isAfter(LocalDateTime.now())
}

/** The classes of the enrollment that can still be bought. */
val List<EnrollmentSchedule>.activeCount: Int
    get() = count { it.isActive }
