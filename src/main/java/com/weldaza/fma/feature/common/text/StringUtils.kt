package com.weldaza.fma.feature.common.text

import com.galrelor.connect.utils.time.FastDateFormat
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.time.format.DateTimeParseException
import java.util.Date

object StringUtils {

    /** The date [text] names in [format]'s pattern; null for null or text that does not parse. */
    @JvmStatic
    fun parseDate(text: String?, format: FastDateFormat): Date? =
        text?.let { runCatching { format.parse(it) }.getOrNull() }

    /** The calendar date of [text] read with [formatter]; null when it does not parse. */
    @JvmStatic
    fun parseLocalDate(text: String?, formatter: DateTimeFormatter): LocalDate? =
        text?.let {
            try {
                LocalDate.parse(it, formatter)
            } catch (e: DateTimeParseException) {
                null
            }
        }
}
