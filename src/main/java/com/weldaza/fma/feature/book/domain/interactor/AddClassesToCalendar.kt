package com.weldaza.fma.feature.book.domain.interactor

import app.profile.api.ClassRepository
import com.weldaza.fma.core.domain.ClassEntity
import com.weldaza.fma.core.domain.UseCase2

/** Adds classes to a device calendar, with a reminder before each; answers the new event ids. */
class AddClassesToCalendar(private val classRepository: ClassRepository) : UseCase2<AddClassesToCalendar.Params, List<Long>> {

    data class Params(
        val calendarId: Long,
        val classes: List<ClassEntity>,
        val userFirstName: String,
        val reminderMinutes: Int = 60,
    )

    override suspend fun invoke(param: Params): List<Long> {
        val eventIds = classRepository.addClassesToCalendar(param.calendarId, param.classes, param.userFirstName)
        classRepository.scheduleClassReminders(param.reminderMinutes, eventIds)
        return eventIds
    }
}
