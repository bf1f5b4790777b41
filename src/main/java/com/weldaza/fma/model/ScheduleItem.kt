package com.weldaza.fma.model

import android.os.Parcelable
import java.time.LocalDateTime
import kotlinx.parcelize.Parcelize

/**
 * A stretch of time in which one staff member can give a session type: from the first bookable
 * start to the end of the range (bookableEnd), the last start that still fits the staff member's
 * duration (bookableLast), and the times of day (activeTimes) at which appointments may start.
 * An item made from a booked visit has its own end instead (endDateTimeString). Times are written
 * as "yyyy-MM-dd'T'HH:mm:ss" in the studio's local time.
 */
@Parcelize
data class ScheduleItem(
    var id: Int? = null,
    var staff: Staff? = null,
    var sessionType: SessionType? = null,
    var startDateTimeString: String? = null,
    var endDateTimeString: String? = null,
    var bookableEndDateTimeString: String? = null,
    var bookableLastDateTimeString: String? = null,
    var location: Location? = null,
    var staffDuration: Int? = null,
    var activeTimes: List<Long>? = null,
    var bookableTimes: List<Time>? = null,
) : Parcelable {
    val localStartDateTime: LocalDateTime? get() = startDateTimeString.toLocalDateTime()

    val localEndDateTime: LocalDateTime? get() = (endDateTimeString ?: bookableEndDateTimeString).toLocalDateTime()

    val localBookableEndDateTime: LocalDateTime? get() = bookableEndDateTimeString.toLocalDateTime()
}

internal fun String?.toLocalDateTime(): LocalDateTime? = this?.let { runCatching { LocalDateTime.parse(it) }.getOrNull() }
