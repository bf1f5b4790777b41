package com.weldaza.fma.feature.book.data

import android.content.ContentUris
import android.content.ContentValues
import android.content.Context
import android.provider.CalendarContract
import app.classes.api.ClassScheduleApi
import app.profile.api.ClassRepository
import app.profile.api.DataSource2
import com.weldaza.fma.core.domain.ClassEnrollmentStatus
import com.weldaza.fma.core.domain.ClassEntity
import com.weldaza.fma.core.domain.ClassPaymentStatusType
import com.weldaza.fma.core.domain.ClassSummary
import com.weldaza.fma.feature.familyaccounts.domain.interactor.GetSelectedIdentityUserId
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import mappers.ClassMapper
import retrofit2.HttpException

/**
 * The user's classes: the ones they booked, one class's details, and their entries in the device
 * calendar (events titled with the class name, and reminders).
 */
class ClassCalendarRepositoryImpl(
    private val context: Context,
    private val classService: ClassScheduleApi,
    private val getSelectedIdentityUserId: GetSelectedIdentityUserId,
) : ClassRepository {

    override suspend fun getClassList(): List<ClassSummary> {
        val userId = getSelectedIdentityUserId(Unit)?.toString() ?: return emptyList()
        val response = classService.getClassesFiltered(null, null, userId, 1000, null, null, null, true)
        if (!response.isSuccessful) throw HttpException(response)
        return response.body().orEmpty().map { ClassMapper.map(it) }
            .filter { it.isEnrolled }
            .map { ClassSummary(it.id, it.location.siteId, it.name, it.startDateTime) }
    }

    override suspend fun fetchClassDetailsSuspend(classId: Long, subscriberId: Long, source: DataSource2?): ClassEntity {
        val userId = getSelectedIdentityUserId(Unit)?.toString().orEmpty()
        val response = classService.getClasses(null, userId, classId.toString())
        if (!response.isSuccessful) throw HttpException(response)
        return response.body()?.firstOrNull()?.let { ClassMapper.map(it) }
            ?: throw NoSuchElementException("Class $classId not found")
    }

    override fun fetchClassDetails(classId: Long, subscriberId: Long, source: DataSource2?): Flow<ClassEntity> = flow {
        emit(fetchClassDetailsSuspend(classId, subscriberId, source))
    }

    override fun fetchClassPaymentStatus(classId: Long, subscriberId: Long, source: DataSource2?): Flow<ClassPaymentStatusType> = flow {
        val classEntity = fetchClassDetailsSuspend(classId, subscriberId, source)
        emit(
            when {
                !classEntity.requiresPayment -> ClassPaymentStatusType.NOT_REQUIRED
                classEntity.enrollmentStatus is ClassEnrollmentStatus.Booked -> ClassPaymentStatusType.PAID
                else -> ClassPaymentStatusType.UNPAID
            }
        )
    }

    private fun title(classEntity: ClassEntity, userFirstName: String?) =
        if (userFirstName.isNullOrBlank()) classEntity.name else "${classEntity.name} ($userFirstName)"

    override suspend fun addClassesToCalendar(calendarId: Long, classes: List<ClassEntity>, userFirstName: String): List<Long> =
        classes.mapNotNull { classEntity ->
            val start = classEntity.startDateTime ?: return@mapNotNull null
            val values = ContentValues().apply {
                put(CalendarContract.Events.CALENDAR_ID, calendarId)
                put(CalendarContract.Events.TITLE, title(classEntity, userFirstName))
                put(CalendarContract.Events.EVENT_LOCATION, classEntity.location.name)
                put(CalendarContract.Events.DTSTART, start.toInstant().toEpochMilli())
                put(CalendarContract.Events.DTEND, (classEntity.endDateTime ?: start).toInstant().toEpochMilli())
                put(CalendarContract.Events.EVENT_TIMEZONE, start.zone.id)
            }
            context.contentResolver.insert(CalendarContract.Events.CONTENT_URI, values)?.let { ContentUris.parseId(it) }
        }

    override suspend fun scheduleClassReminders(reminderTimeInMinutes: Int, calendarEventIds: List<Long>): List<Long> =
        calendarEventIds.mapNotNull { eventId ->
            val values = ContentValues().apply {
                put(CalendarContract.Reminders.EVENT_ID, eventId)
                put(CalendarContract.Reminders.MINUTES, reminderTimeInMinutes)
                put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT)
            }
            context.contentResolver.insert(CalendarContract.Reminders.CONTENT_URI, values)?.let { ContentUris.parseId(it) }
        }

    override suspend fun removeClassesFromCalendar(classes: List<ClassEntity>, userFirstName: String?): Int =
        classes.sumOf { classEntity ->
            val start = classEntity.startDateTime ?: return@sumOf 0
            context.contentResolver.delete(
                CalendarContract.Events.CONTENT_URI,
                "${CalendarContract.Events.TITLE} = ? AND ${CalendarContract.Events.DTSTART} = ?",
                arrayOf(title(classEntity, userFirstName), start.toInstant().toEpochMilli().toString())
            )
        }
}
