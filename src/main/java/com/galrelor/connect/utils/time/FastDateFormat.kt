package com.galrelor.connect.utils.time

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.concurrent.ConcurrentHashMap

/**
 * A date pattern that can be shared between threads: each thread formats and parses with its own
 * SimpleDateFormat, in the device's time zone.
 */
class FastDateFormat private constructor(val pattern: String) {
    private val formats = ThreadLocal.withInitial { SimpleDateFormat(pattern, Locale.US) }

    fun format(date: Date?): String? = date?.let { formats.get()!!.format(it) }

    fun format(calendar: Calendar): String? = format(calendar.time)

    @Throws(ParseException::class)
    fun parse(text: String): Date = formats.get()!!.parse(text)!!

    companion object {
        private val instances = ConcurrentHashMap<String, FastDateFormat>()

        @JvmStatic
        fun getInstance(pattern: String): FastDateFormat = instances.getOrPut(pattern) { FastDateFormat(pattern) }
    }
}
