/*
 * Turns minute or second counts, or the span between two zoned times, into localized duration text
 * using time4j PrettyTime, or into an HH:MM clock string. Each text formatter splits the count
 * into units, picks which units to print, then keeps only letters, digits and whitespace from the
 * library output, so punctuation and any minus sign are dropped.
 */
package util.format

import java.time.ZonedDateTime
import java.time.temporal.ChronoUnit
import java.util.Locale
import java.util.concurrent.TimeUnit
import net.time4j.ClockUnit
import net.time4j.Duration
import net.time4j.PrettyTime
import net.time4j.format.TextWidth

fun formatMinutesNarrow(lengthInMinutes: Long, locale: Locale): String {

    // Integer division splits the total, e.g. 135 gives 2 hours and 15 minutes; a negative total
    // gives zero or negative parts, so it falls through to the minutes branch.
    val hours = lengthInMinutes / 60
    val minutes = lengthInMinutes % 60

    val formatTemplate =
        if (hours > 0 && minutes > 0)
            PrettyTime.of(locale).print(
                Duration.ofClockUnits(
                    hours.toInt(),
                    minutes.toInt(),
                    0
                ),
                TextWidth.NARROW
            )

        else if (hours > 0)
            // Whole hours such as 120 minutes print only the hour unit, with no zero-minute part.
            PrettyTime.of(locale).print(hours, ClockUnit.HOURS, TextWidth.NARROW)

        else
            PrettyTime.of(locale).print(minutes, ClockUnit.MINUTES, TextWidth.SHORT)

    val stringBuilder = StringBuilder()

    formatTemplate.forEach {
        if (Character.isLetterOrDigit(it) || it.isWhitespace())
            stringBuilder.append(it)
    }

    return stringBuilder.toString()
}

/**
 * Partial minutes are truncated by ChronoUnit.MINUTES.between; the flag selects wide text for
 * descriptions and narrow text otherwise.
 */
fun formatDurationBetween(startTime: ZonedDateTime, endTime: ZonedDateTime, locale: Locale = Locale.getDefault(), isDurationDescription: Boolean = false) = if (isDurationDescription) formatMinutesWide(
    ChronoUnit.MINUTES.between(startTime, endTime),
    locale
) else formatMinutesNarrow(
    ChronoUnit.MINUTES.between(startTime, endTime),
    locale
)

/**
 * Same unit selection as the narrow formatter, but every branch uses wide text, including the
 * minutes-only case.
 */
fun formatMinutesWide(lengthInMinutes: Long, locale: Locale = Locale.getDefault()): String {

    val hours = lengthInMinutes / 60
    val minutes = lengthInMinutes % 60

    val formatTemplate =
        if (hours > 0 && minutes > 0)
            PrettyTime.of(locale).print(
                Duration.ofClockUnits(
                    hours.toInt(),
                    minutes.toInt(),
                    0
                ),
                TextWidth.WIDE
            )

        else if (hours > 0)
            PrettyTime.of(locale).print(hours, ClockUnit.HOURS, TextWidth.WIDE)

        else
            PrettyTime.of(locale).print(minutes, ClockUnit.MINUTES, TextWidth.WIDE)


    val stringBuilder = StringBuilder()

    formatTemplate.forEach {
        if (Character.isLetterOrDigit(it) || it.isWhitespace())
            stringBuilder.append(it)
    }

    return stringBuilder.toString()
}

/**
 * Prints the whole count as minutes without splitting out hours, so 135 stays 135 minutes in short
 * width.
 */
fun formatMinutesShort(lengthInMinutes: Long, locale: Locale): String {

    val formatTemplate =
        PrettyTime.of(locale).print(lengthInMinutes, ClockUnit.MINUTES, TextWidth.SHORT)

    val stringBuilder = StringBuilder()

    formatTemplate.forEach {
        if (Character.isLetterOrDigit(it) || it.isWhitespace())
            stringBuilder.append(it)
    }

    return stringBuilder.toString()
}

fun formatMinutesBetween(
    startTime: ZonedDateTime,
    endTime: ZonedDateTime,
    locale: Locale = Locale.getDefault(),
): String =
    formatMinutesShort(ChronoUnit.MINUTES.between(startTime, endTime), locale)



fun formatSecondsWide(secondsInLength: Long, locale: Locale = Locale.getDefault()): String {

    // Seconds split into three parts, e.g. 3725 gives 1 hour, 2 minutes and 5 seconds, which takes
    // the first branch.
    val hours = secondsInLength / 3600
    val minutes = (secondsInLength % 3600) / 60
    val seconds = secondsInLength % 60

    // Branches are checked in order and the first match decides which units print; an input of 0
    // reaches the last branch and prints zero seconds.
    val formatTemplate =
        if (hours > 0 && minutes > 0 && seconds > 0)
            PrettyTime.of(locale).print(
                Duration.ofClockUnits(
                    hours.toInt(),
                    minutes.toInt(),
                    seconds.toInt()
                ),
                TextWidth.WIDE
            )

        else if (hours > 0 && minutes > 0)
            PrettyTime.of(locale).print(
                Duration.ofClockUnits(
                    hours.toInt(),
                    minutes.toInt(),
                    0
                ),
                TextWidth.WIDE
            )

        else if (minutes > 0 && seconds > 0)
            PrettyTime.of(locale).print(
                Duration.ofClockUnits(
                    0,
                    minutes.toInt(),
                    seconds.toInt()
                ),
                TextWidth.WIDE
            )

        else if (hours > 0)
            PrettyTime.of(locale).print(hours, ClockUnit.HOURS, TextWidth.WIDE)

        else if (minutes > 0)
            PrettyTime.of(locale).print(minutes, ClockUnit.MINUTES, TextWidth.WIDE)

        else
            PrettyTime.of(locale).print(seconds, ClockUnit.SECONDS, TextWidth.WIDE)

    val stringBuilder = StringBuilder()

    formatTemplate.forEach {
        if (Character.isLetterOrDigit(it) || it.isWhitespace())
            stringBuilder.append(it)
    }

    return stringBuilder.toString()
}

fun formatClock(minutes: Long): String {

    val hours = TimeUnit.MINUTES.toHours(minutes)
    // TimeUnit.toHours truncates, so 135 minutes gives 2 hours and a 15-minute remainder,
    // formatted as 02:15; hours above 99 print with more digits.
    val minutesDifference = minutes - TimeUnit.HOURS.toMinutes(hours)

    return String.format("%02d:%02d", hours, minutesDifference)
}

/**
 * Minutes between the two times are truncated before clock formatting.
 */
fun formatClockBetween(startTime: ZonedDateTime, endTime: ZonedDateTime) =
    formatClock(ChronoUnit.MINUTES.between(startTime, endTime))
