package com.weldaza.fma.feature.book.presentation

import com.weldaza.fma.model.ScheduleItem
import java.util.Locale

/** The weekday an appointment starts on, as analytics name it (e.g. "monday"). */
object AppointmentFormatter {
    fun format(scheduleItem: ScheduleItem): String? =
        scheduleItem.localStartDateTime?.dayOfWeek?.name?.lowercase(Locale.US)
}
