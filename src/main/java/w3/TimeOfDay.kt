package w3

import java.util.Calendar
import java.util.Date

/**
 * This time of day (milliseconds as a "HH:mm:ss" time parses, i.e. on 1 January 1970 in local
 * time) placed on the calendar day of [date]; on today when [date] is null.
 */
fun Long.toDate(date: Date?): Date {
    val timeOfDay = Calendar.getInstance().apply { timeInMillis = this@toDate }
    return Calendar.getInstance().apply {
        if (date != null) time = date
        set(Calendar.HOUR_OF_DAY, timeOfDay.get(Calendar.HOUR_OF_DAY))
        set(Calendar.MINUTE, timeOfDay.get(Calendar.MINUTE))
        set(Calendar.SECOND, timeOfDay.get(Calendar.SECOND))
        set(Calendar.MILLISECOND, 0)
    }.time
}
