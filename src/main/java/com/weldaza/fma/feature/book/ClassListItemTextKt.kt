/*
 * Builds the localized text and state shown in a class list row, as UiText values that are
 * resolved later from string resources. A schedule line combines date, time, an optional zone name
 * and duration. A chip state comes from the enrollment status. A location line gives the distance
 * in kilometres or miles.
 */
package com.weldaza.fma.feature.book

import androidx.annotation.StringRes
import com.weldaza.fma.core.compose.utils.UiText
import com.weldaza.fma.core.domain.ClassEntity
import com.weldaza.fma.core.domain.ClassEnrollmentStatus
import com.weldaza.fma.core.domain.ClassSchedule
import com.weldaza.fma.core.domain.durationMillis
import com.weldaza.fma.core.domain.durationText
import com.weldaza.fma.util.LocaleUnits
import util.format.DateFormats
import util.format.formatTime
import util.format.formatZonedDateTime
import util.format.zoneName
import com.weldaza.luckypunch36601.R
import java.time.format.DateTimeFormatter
import java.util.Locale

/**
 * A class with an undetermined time returns a fixed string. Only Scheduled classes are formatted,
 * and three strings fill the positional slots of the format resource.
 */
internal fun dateTimeDurationText(
    classEntity: ClassEntity,
    showDuration: Boolean = true,
    dateTimeDurationFormatter: DateTimeFormatter = DateFormats.defaultFormatter(),
    @StringRes dateTimeDurationFormatString: Int = R.string.class_list_item_date_time_duration,
): UiText =
    when (val schedule = classEntity.schedule) {
        is ClassSchedule.TimeToBeDetermined -> UiText.resource(R.string.time_to_be_determined)

        is ClassSchedule.Scheduled -> {
            // The zone name is suppressed here because it is appended separately below.
            val localizedDateTime = formatZonedDateTime(
                schedule.dateTime,
                dateTimeDurationFormatter,
                showZoneNameIfOffsetIsDifferent = false,
            ).toString()
            // If time formatting yields null, an empty string is used, so the slot is never null.
            val localizedTime = formatTime(schedule.dateTime.toLocalTime()) ?: ""
            // When a zone name resolves, the result is the date, a space, the zone name and a
            // trailing space; otherwise it is the date alone.
            val dateTime = schedule.dateTime.toLocalDateTime().zoneName(schedule.dateTime.zone.id)?.let {
                "$localizedDateTime $it "
            } ?: localizedDateTime
            // A duration of zero or less leaves the duration slot empty.
            val duration = if (showDuration && classEntity.durationMillis() > 0) {
                classEntity.durationText()
            } else {
                ""
            }
            UiText.resource(dateTimeDurationFormatString, dateTime, localizedTime, duration)
        }
    }

/**
 * A cancelled booking maps to Cancelled and an active booking to Full; any other status gives
 * null, so there is no chip.
 */
private fun toBookingStatusChipState(classEntity: ClassEntity): BookableState? =
    when (val status = classEntity.enrollmentStatus) {
        is ClassEnrollmentStatus.Booked -> if (status.isCancelled) {
            BookableState.Cancelled
        } else {
            BookableState.Full
        }

        is ClassEnrollmentStatus.Waitlisted -> BookableState.Waitlisted(status.position)
        else -> null
    }

private fun ClassEntity.toLocationDistanceText(): UiText {
    val classDistance = distance
    // A null or whitespace-only distance, such as "  ", falls back to the text with only the
    // location name.
    return if (classDistance.isNullOrBlank()) {
        UiText.resource(R.string.class_list_item_location_distance_unknown, location.name)
    } else {
        // The unit comes from the device's default locale, not from the class's location.
        val distanceResId = if (LocaleUnits.isMetric(Locale.getDefault())) {
            R.string.class_list_item_location_distance_km
        } else {
            R.string.class_list_item_location_distance_mi
        }
        UiText.resource(distanceResId, location.name, classDistance)
    }
}
