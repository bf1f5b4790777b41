package datetime

import java.time.LocalDateTime
import java.time.ZoneId
import java.util.Date
import net.time4j.PlainTime

/** The time of day of a date, in the device's time zone. */
object DateMapper {
    fun toPlainTime(date: Date): PlainTime {
        val time = date.toInstant().atZone(ZoneId.systemDefault()).toLocalTime()
        return PlainTime.of(time.hour, time.minute, time.second)
    }
}

/** Local date-times as dates, in the device's time zone. */
object DateTimeConverters {
    fun toDate(dateTime: LocalDateTime): Date = Date.from(dateTime.atZone(ZoneId.systemDefault()).toInstant())
}

/** Dates as the server writes date-times ("yyyy-MM-dd'T'HH:mm:ss", local time). */
object DateTimeConverter {
    fun toDateTimeString(date: Date): String = util.format.DateFormats.ISO_DATETIME_FORMAT.format(date)!!
}
