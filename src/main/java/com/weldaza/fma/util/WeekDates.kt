package com.weldaza.fma.util

import java.time.LocalDate
import java.time.LocalDateTime
import java.time.LocalTime
import java.time.temporal.TemporalAdjusters
import java.time.temporal.WeekFields
import java.util.Locale

/** The first day of this date's week, in the device locale (Sunday in the US). */
fun LocalDate.firstDayOfWeek(): LocalDate =
    with(TemporalAdjusters.previousOrSame(WeekFields.of(Locale.getDefault()).firstDayOfWeek))

/** The last day of this date's week, in the device locale (Saturday in the US). */
fun LocalDate.lastDayOfWeek(): LocalDate = firstDayOfWeek().plusDays(6)

/** The first moment of the day. */
fun LocalDate.toStart(): LocalDateTime = atStartOfDay()

/** The last second of the day (23:59:59). */
fun LocalDate.toMidnight(): LocalDateTime = atTime(LocalTime.of(23, 59, 59))
