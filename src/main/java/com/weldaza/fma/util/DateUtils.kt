package com.weldaza.fma.util

import com.galrelor.connect.utils.time.FastDateFormat
import java.util.Date

object DateUtils {

    /** Date and time as the server writes them, e.g. "2025-03-03T09:30:00", in local time. */
    @JvmField
    val dateTimeFormat: FastDateFormat = FastDateFormat.getInstance("yyyy-MM-dd'T'HH:mm:ss")

    private val timeFormat: FastDateFormat = FastDateFormat.getInstance("HH:mm:ss")

    /** The time of day of [date], e.g. "09:30:00". */
    @JvmStatic
    fun timeString(date: Date): String = timeFormat.format(date)!!
}
