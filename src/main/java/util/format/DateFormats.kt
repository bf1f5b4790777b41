package util.format

import com.galrelor.connect.utils.time.FastDateFormat
import java.time.LocalDateTime
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.time.format.FormatStyle
import java.util.Locale

/**
 * The app's default date and time formatters, in the device locale.
 */
object DateFormats {

    /** A medium date, e.g. "Mar 3, 2025". */
    fun defaultDateFormatter(): DateTimeFormatter = DateTimeFormatter.ofLocalizedDate(FormatStyle.MEDIUM)

    /** A short time, e.g. "7:00 PM". */
    fun defaultTimeFormatter(): DateTimeFormatter = DateTimeFormatter.ofLocalizedTime(FormatStyle.SHORT)

    /** A day with its weekday, e.g. "Mon, Mar 3". */
    fun defaultFormatter(): DateTimeFormatter = DateTimeFormatter.ofPattern("EEE, MMM d", Locale.getDefault())

    /** Date and time as the server writes them, e.g. "2025-03-03T09:30:00". */
    @JvmField
    val ISO_DATETIME_FORMAT: FastDateFormat = FastDateFormat.getInstance("yyyy-MM-dd'T'HH:mm:ss")

    /** A time of day as the server writes it, e.g. "09:30:00". */
    @JvmField
    val ISO_TIME_FORMAT: FastDateFormat = FastDateFormat.getInstance("HH:mm:ss")
}

/** A day heading, e.g. "Mon, Mar 3". */
val dayShortMonthDateFormatter: DateTimeFormatter get() = DateFormats.defaultFormatter()

/**
 * The short name of [zoneId] at this date-time, e.g. "EST" or "EDT" for "America/New_York";
 * null when no zone is given.
 */
internal fun LocalDateTime.zoneName(zoneId: String?): String? =
    zoneId?.takeIf { it.isNotBlank() }?.let {
        atZone(ZoneId.of(it, ZoneId.SHORT_IDS)).format(DateTimeFormatter.ofPattern("zzz", Locale.getDefault()))
    }
