/*
 * Reads class summaries and details, and manages device calendar entries and reminders for
 * classes. Class details come as a one-shot suspend call or as a flow, and payment status comes
 * only as a flow. addClassesToCalendar answers a list of Long ids of the same type that
 * scheduleClassReminders takes as calendar event ids.
 */
package app.profile.api

import com.weldaza.fma.core.domain.ClassEntity
import com.weldaza.fma.core.domain.ClassPaymentStatusType
import com.weldaza.fma.core.domain.ClassSummary
import kotlinx.coroutines.flow.Flow

interface ClassRepository {
    suspend fun getClassList(): List<ClassSummary>

    suspend fun fetchClassDetailsSuspend(classId: Long, subscriberId: Long, source: DataSource2? = null): ClassEntity

    suspend fun removeClassesFromCalendar(classes: List<ClassEntity>, userFirstName: String? = null): Int

    suspend fun addClassesToCalendar(
        calendarId: Long,
        classes: List<ClassEntity>,
        userFirstName: String
    ): List<Long>

    suspend fun scheduleClassReminders(reminderTimeInMinutes: Int, calendarEventIds: List<Long>): List<Long>

    /**
     * Flow form of fetchClassDetailsSuspend, taking the same class id, subscriber id and optional
     * source.
     */
    fun fetchClassDetails(classId: Long, subscriberId: Long, source: DataSource2? = null): Flow<ClassEntity>

    fun fetchClassPaymentStatus(classId: Long, subscriberId: Long, source: DataSource2? = null): Flow<ClassPaymentStatusType>
}
