/*
 * Reads one enrollment by schedule, user and site ids, and the list of enrollment schedules for a
 * class schedule.
 */
package app.profile.api

import com.galrelor.domain.Enrollment
import com.galrelor.domain.EnrollmentSchedule

interface EnrollmentRepository {
    suspend fun getEnrollment(classScheduleId: String, userId: String, siteId: String): Enrollment
    suspend fun getEnrollmentSchedule(
        classScheduleId: String,
        siteId: String,
        source: DataSource2? = null
    ): List<EnrollmentSchedule>
}
