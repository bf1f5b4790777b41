/*
 * Turns a bookable-times response into ScheduleItems and then into clock labels.
 * buildScheduleItems parses the active times once. For each staff range it pairs range starts with
 * active times through findNextBookableTime and sizes slots with getDurationMillis. Items keep
 * their bounds as formatted strings plus all active times. toTimes parses those bounds back to
 * filter the times, and formatTimes renders the result.
 */
package mapping

import com.weldaza.fma.core.domain.StaffMember
import com.weldaza.fma.feature.common.text.StringUtils
import com.weldaza.fma.model.Location
import com.weldaza.fma.model.ScheduleItem
import com.weldaza.fma.model.SessionType
import com.weldaza.fma.model.Staff
import com.weldaza.fma.model.Time
import com.weldaza.fma.util.DateUtils
import com.galrelor.connect.utils.time.FastDateFormat
import com.galrelor.domain.AppointmentBookableTimes
import com.galrelor.domain.apiModels.StaffBookableTimeRangesResponse
import util.format.DateFormats
import w3.toDate
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * A null date yields a null string; in book-time mode the first and last bookable dates are the
 * same slot start.
 */
private fun MutableList<ScheduleItem>.addScheduleItem(
    staff: Staff?,
    sessionType: SessionType?,
    firstBookableDate: Date?,
    finalEndDate: Date?,
    lastBookableDate: Date?,
    location: Location?,
    staffDuration: Int,
    fullActiveTimes: List<Long>
) {
    val bookableStartDateTimeString = firstBookableDate?.let { DateUtils.dateTimeFormat.format(it) }
    val bookableEndDateTimeString = finalEndDate?.let { DateUtils.dateTimeFormat.format(it) }
    val bookableLastDateTimeString = lastBookableDate?.let { DateUtils.dateTimeFormat.format(it) }
    val scheduleItem = ScheduleItem(
        staff = staff,
        sessionType = sessionType,
        startDateTimeString = bookableStartDateTimeString,
        bookableEndDateTimeString = bookableEndDateTimeString,
        bookableLastDateTimeString = bookableLastDateTimeString,
        location = location,
        staffDuration = staffDuration,
        activeTimes = fullActiveTimes)
    add(scheduleItem)
}

/**
 * A string that fails to parse becomes 0, and a null list yields an empty list.
 */
private fun List<String>?.parseActiveTimes(): List<Long> {
    return this?.map { time ->
        val fastDateFormat = FastDateFormat.getInstance("HH:mm:ss")
        StringUtils.parseDate(time, fastDateFormat)?.time ?: 0
    } ?: listOf()
}

/**
 * Keeps only active times that fall between the item's first and last bookable start (the last
 * start that still leaves the staff member's duration before the range ends), both ends inclusive.
 */
fun toTimes(scheduleItem: ScheduleItem): List<Time> {
    val times = mutableListOf<Time>()
    val rangeStartDatetime = scheduleItem.startDateTimeString?.let {
        StringUtils.parseDate(it, DateFormats.ISO_DATETIME_FORMAT)
    }
    val rangeEndDatetime = scheduleItem.bookableLastDateTimeString?.let {
        StringUtils.parseDate(it, DateFormats.ISO_DATETIME_FORMAT)
    }
    scheduleItem.activeTimes?.forEach { activeTime ->
        val time = activeTime.toLong().toDate(rangeStartDatetime)
        if (time >= rangeStartDatetime && time <= rangeEndDatetime) {
            times.add(Time().apply {
                dateTime = time
            })
        }
    }
    return times
}

/**
 * Takes the difference between now and a copy advanced by the minutes, e.g. 30 gives 1,800,000 ms
 * and 0 gives 0.
 */
private fun getDurationMillis(durationInMinutes: Int): Long {
    val time = Calendar.getInstance()
    val endTime = time.clone() as Calendar
    endTime.add(Calendar.MINUTE, durationInMinutes)
    return endTime.time.time - time.time.time
}

private fun findNextBookableTime(date: Date?, listOfBookableTimes: List<Long>): Date? {
    // Only the date's time of day is compared; a null date searches from 0.
    val rangeStartTimeString = date?.let { DateUtils.timeString(it) }
    val startTime = rangeStartTimeString?.let {
        StringUtils.parseDate(it, DateFormats.ISO_TIME_FORMAT)
    }?.time ?: 0

    // first bookable time of day at or after the given time
    val nextTime = listOfBookableTimes.find { (it >= startTime) } ?: return null
    // find returns the first match in list order, so it is the earliest only if the times are
    // ascending; null means none remains.
    return nextTime.toDate(date)
}

/**
 * A missing date counts as 0 and fails; otherwise, e.g. 10:00 to 11:00 with 30 minutes gives
 * 3,600,000 >= 1,800,000, so true.
 */
private fun hasEnoughTime(startDateTime: Date?, endDateTime: Date?, duration: Long): Boolean {
    val startTime = startDateTime?.time ?: 0
    val endTime = endDateTime?.time ?: 0
    if (startTime.toInt() == 0 || endTime.toInt() == 0) {
        return false
    }
    val timeRange = endTime - startTime
    return timeRange >= duration
}

/**
 * Every item carries the shared location, the staff duration in minutes and the full active-time
 * list, which toTimes filters later.
 */
fun AppointmentBookableTimes.buildScheduleItems(sessionType: SessionType, allStaffList: List<StaffMember>, isApptStartByBookTime: Boolean): List<ScheduleItem> {
    val bookableTimes = mutableListOf<ScheduleItem>()
    val indexedTimes = activeTimes.parseActiveTimes()
    this.bookableTimeRanges?.forEach { (staffId, rangesDetails) ->
        val staff = Staff().apply {
            id = staffId.toLong()
            allStaffList.find { it.id == id }?.let { staffInfo ->
                name = if (staffInfo.isNameHidden) "" else staffInfo.name
                firstName = staffInfo.firstName
                lastName = staffInfo.lastName
                imageUrl = staffInfo.imageUrl
                bio = staffInfo.bio
            }
        }
        // Uses the first appointment type under the staff id key; no key, a null first entry or a
        // null duration gives 0 minutes.
        val duration = staffAppointmentTypes?.firstNotNullOfOrNull { if (it.key == staff.id.toString()) it.value else null }?.let {
            it[0]?.duration
        } ?: 0
        val durationInMillis = getDurationMillis(duration)
        rangesDetails?.forEach { (rangeKey, timeRanges) ->
            timeRanges?.forEach { timeRange ->
                val start = timeRange.startDateTime
                val rangeStartDatetime = StringUtils.parseDate(start, DateFormats.ISO_DATETIME_FORMAT)
                val rangeEndDateTime = StringUtils.parseDate(timeRange.endDateTime, DateFormats.ISO_DATETIME_FORMAT)

                // Book-time mode: a range of 9:00–10:00 with times every 15 minutes and a
                // 30-minute duration gives slots 9:00, 9:15 and 9:30; 9:45 would end at 10:15.
                if (isApptStartByBookTime) {
                    //when configuration "appt start by book time" is enabled
                    var startDate: Date? = rangeStartDatetime
                    do {
                        val timeslotStartDatetime = findNextBookableTime(startDate, indexedTimes) ?: break
                        val timeslotEndDatetime = Date(timeslotStartDatetime.time + durationInMillis)
                        if (timeslotEndDatetime <= rangeEndDateTime) {
                            bookableTimes.addScheduleItem(staff,
                                sessionType = sessionType,
                                firstBookableDate = timeslotStartDatetime,
                                finalEndDate = timeslotEndDatetime,
                                lastBookableDate = timeslotStartDatetime,
                                this.location,
                                duration,
                                indexedTimes)
                        }
                        // Stepping one minute past the slot start reaches the next active time, so
                        // slots may overlap; the loop ends when no time remains before the range
                        // end.
                        startDate = findNextBookableTime(Date(timeslotStartDatetime.time + getDurationMillis(1)), indexedTimes)
                    } while (startDate != null && rangeEndDateTime != null && startDate.time < rangeEndDateTime.time)
                } else {
                    // Builds one item per range, e.g. 9:05–11:00 with 60 minutes gives first start
                    // 9:15 and last start 10:00; a null end makes the last start the epoch.
                    val startTimceslotStartDatetime = findNextBookableTime(rangeStartDatetime, indexedTimes)
                    val startTimceslotEndDatetime = Date(rangeEndDateTime?.time?.minus(durationInMillis) ?: 0)
                    // The item is skipped when no active time follows the range start or too
                    // little time remains.
                    if (hasEnoughTime(startTimceslotStartDatetime, rangeEndDateTime, durationInMillis)) {
                        bookableTimes.addScheduleItem(staff,
                            sessionType = sessionType,
                            firstBookableDate = startTimceslotStartDatetime,
                            finalEndDate = rangeEndDateTime,
                            lastBookableDate = startTimceslotEndDatetime,
                            location,
                            duration,
                            indexedTimes)
                    }
                }
            }
        }
    }
    return bookableTimes
}

fun List<Time>?.formatTimes(): List<String> {
    // For example, 14:05 becomes 2:05 pm in an English locale; a null list gives an empty list.
    val formatter = SimpleDateFormat("h:mm a", Locale.getDefault())

    return this?.map { it.dateTime }?.map {
        formatter.format(it).lowercase(Locale.getDefault())
    } ?: emptyList()
}

/**
 * Keeps key order; toLong throws on a non-numeric key, and ids with no staff match are dropped.
 */
fun AppointmentBookableTimes.getStaffList(allStaffList: List<StaffMember>): List<StaffMember> {
    return staffAppointmentTypes?.keys?.toList()?.mapNotNull { id ->
        allStaffList.find { staffMember -> staffMember.id == id.toLong() }
    } ?: emptyList()
}

/**
 * Copies response fields positionally with the given location.
 */
fun StaffBookableTimeRangesResponse.toBookableTimes(location: Location): AppointmentBookableTimes {
    return AppointmentBookableTimes(
        location,
        staffAppointmentTypes,
        bookableTimeRanges,
        activeTimes
    )
}
