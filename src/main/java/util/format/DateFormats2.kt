package util.format

import java.time.DateTimeException
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.LocalTime
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter
import java.time.format.DateTimeParseException

/**
 * @param [startDate] a range start date
 * @param [endDate] a range end date
 * @return formatted date range
 */
fun formatDateRange(
    startDate: LocalDate?,
    endDate: LocalDate?,
): String? =
    formatDateRangeWith(startDate, endDate)

/**
 * @param [startDate] a range start date
 * @param [endDate] a range end date
 * @param [dateFormatter] formatter for both dates
 * @return formatted date range
 */
fun formatDateRangeWith(
    startDate: LocalDate?,
    endDate: LocalDate?,
    dateFormatter: DateTimeFormatter = DateFormats.defaultDateFormatter(),
): String? =
    try {

        // Both dates use the same formatter, so equal strings mean the dates look the same at this
        // formatter's precision.
        val startDateString = startDate?.format(dateFormatter)
        val endDateString = endDate?.format(dateFormatter)

        // A null start gives null even when an end date is present.
        startDateString?.let {
            // A missing end or one that formats the same as the start gives just the start, e.g.
            // "Mar 3" instead of "Mar 3 - Mar 3".
            if (endDateString != null && startDateString != endDateString) {
                "%s - %s".format(startDateString, endDateString)
            }
            else
                startDateString
        }
    }

    catch (e: DateTimeParseException) {
        // Only parse errors are caught here; other DateTimeExceptions from format still propagate.
        null
    }

/**
 * Null input gives null; any DateTimeException while formatting, such as a field the formatter
 * needs but the date lacks, also gives null.
 */
fun formatDate(date: LocalDate?, dateFormatter: DateTimeFormatter): String? =
    try {
        date?.format(dateFormatter)
    }
    catch (e: DateTimeException) {
        null
    }

fun formatDateOfDateTime(dateTime: LocalDateTime?, dateFormatter: DateTimeFormatter): String? =
    formatDate(dateTime?.toLocalDate(), dateFormatter)

/**
 * Uses the zone's local date, not a converted one.
 */
fun formatZonedDate(dateTime: ZonedDateTime?): String? =
    formatZonedDateWith(dateTime)

fun formatZonedDateWith(
    dateTime: ZonedDateTime?,
    dateFormatter: DateTimeFormatter = DateFormats.defaultDateFormatter(),
): String? =
    formatDate(dateTime?.toLocalDate(), dateFormatter)

/**
 * @param [startDateTime] a range start date
 * @param [endDateTime] a range end date
 * @param [zoneId] a zone id to format, e.g. "EST"
 * @return formatted time range
 */
fun formatDateTimeRange(
    startDateTime: LocalDateTime?,
    endDateTime: LocalDateTime?,
    zoneId: String?,
): String? =
    formatDateTimeRangeWith(startDateTime, endDateTime, zoneId)

/**
 * @param [startDateTime] a range start date
 * @param [endDateTime] a range end date
 * @param [timeFormatter] formatter for both times
 * @param [zoneId] a zone id to format, e.g. "EST"
 * @return formatted time range
 */
fun formatDateTimeRangeWith(
    startDateTime: LocalDateTime?,
    endDateTime: LocalDateTime?,
    zoneId: String? = null,
    timeFormatter: DateTimeFormatter = DateFormats.defaultTimeFormatter(),
): String? =
    formatDateTimeToTimeRangeWith(startDateTime, endDateTime?.toLocalTime(), zoneId, timeFormatter)

/**
 * @param [startDateTime] a range start date
 * @param [endTime] a range end time
 * @param [zoneId] a zone id to format, e.g. "EST"
 * @return formatted time range
 */
fun formatDateTimeToTimeRange(
    startDateTime: LocalDateTime?,
    endTime: LocalTime?,
    zoneId: String?,
): String? =
    formatDateTimeToTimeRangeWith(startDateTime, endTime, zoneId)

/**
 * @param [startDateTime] a range start date
 * @param [endTime] a range end time
 * @param [timeFormatter] formatter for both times
 * @param [zoneId] a zone id to format, e.g. "EST"
 * @return formatted time range
 */
fun formatDateTimeToTimeRangeWith(
    startDateTime: LocalDateTime?,
    endTime: LocalTime?,
    zoneId: String? = null,
    timeFormatter: DateTimeFormatter = DateFormats.defaultTimeFormatter(),
): String? =
    try {

        // The start is a full date-time but is formatted with the time formatter, so both sides
        // show only what that formatter prints.
        val startTimeString = startDateTime?.format(timeFormatter)
        val endTimeString = endTime?.format(timeFormatter)

        // A null start gives null regardless of the end time or zone.
        startTimeString?.let {

            // Resolved once and used for all three branches below.
            val zoneName = startDateTime.zoneName(zoneId)

            when {

                endTimeString != null && startTimeString != endTimeString -> {
                    // The zone is appended once after the end time, not after each side; null or
                    // blank zone names give a plain range.
                    if (zoneName?.isBlank() != false)
                        "%s - %s".format(startTimeString,endTimeString)
                    else
                        "%s - %s %s".format(startTimeString, endTimeString, zoneName)
                }

                // Equal or missing end with no zone gives the start time alone.
                zoneName.isNullOrBlank() -> startTimeString

                else -> "%s %s".format(startTimeString, zoneName)
            }
        }
    }

    catch (e: DateTimeParseException) {
        // Only parse errors become null; other formatting exceptions propagate.
        null
    }

/**
 * @param [startTime] a range start date
 * @param [endTime] a range end date
 * @return formatted time range
 */
fun formatZonedRange(startTime: ZonedDateTime?, endTime: ZonedDateTime?): String? =
    formatZonedRangeWith(startTime, endTime)

/**
 * @param [startDateTime] a range start date
 * @param [endDateTime] a range end date
 * @param [showZoneNameIfOffsetIsDifferent] append the start's zone id
 * @param [timeFormatter] formatter for both times
 * @return formatted time range
 */
fun formatZonedRangeWith(
        startDateTime: ZonedDateTime?,
        endDateTime: ZonedDateTime?,
        showZoneNameIfOffsetIsDifferent: Boolean = true,
        timeFormatter: DateTimeFormatter = DateFormats.defaultTimeFormatter(),
): String? =
        formatDateTimeToTimeRangeWith(
                startDateTime = startDateTime?.toLocalDateTime(),
                endTime = endDateTime?.toLocalTime(),
                zoneId = if (showZoneNameIfOffsetIsDifferent) startDateTime?.zone?.id else null,
                timeFormatter = timeFormatter
        )

/**
 * @param [dateTime] date
 * @param [timeFormatter] formatter in expected format
 * @param [zoneId] a zone id to format, e.g. "EST"
 * @return date formatted with [timeFormatter]
 */
fun formatDateTimeWithZone(
    dateTime: LocalDateTime?,
    timeFormatter: DateTimeFormatter = DateFormats.defaultTimeFormatter(),
    zoneId: String? = null,
): String? =
    try {

        // Null input returns null before the zone name is resolved.
        val timeString = dateTime?.format(timeFormatter)

        timeString?.let {

            val zoneName = dateTime.zoneName(zoneId)

            // The zone name is appended after one space only when it is non-blank.
            if (zoneName.isNullOrBlank()) timeString

            else "%s %s".format(timeString, zoneName)
        }
    }
    catch (e: DateTimeParseException) {
        null
    }

/**
 * @param [time] date
 * @param [timeFormatter] formatter in expected format
 * @return time formatted with [timeFormatter]
 */
fun formatTime(time: LocalTime?, timeFormatter: DateTimeFormatter = DateFormats.defaultTimeFormatter()): String? =
    time?.format(timeFormatter)


/**
 * @param [dateTime] date
 * @param [timeFormatter] formatter in expected format
 * @return date formatted with [timeFormatter]
 */
fun formatZonedDateTime(
        dateTime: ZonedDateTime?,
        timeFormatter: DateTimeFormatter = DateFormats.defaultTimeFormatter(),
        showZoneNameIfOffsetIsDifferent: Boolean = true
): String? =
    formatDateTimeWithZone(dateTime?.toLocalDateTime(), timeFormatter, if (showZoneNameIfOffsetIsDifferent) dateTime?.zone?.id else null)
