package formatting

import android.content.Context

/** A day of the month as an ordinal ("1st", "2nd", "3rd", "11th", "22nd"...). */
object DayOrdinals {
    @JvmStatic
    fun getOrdinal(@Suppress("UNUSED_PARAMETER") context: Context, day: Int): String {
        val suffix = when {
            day % 100 in 11..13 -> "th"
            day % 10 == 1 -> "st"
            day % 10 == 2 -> "nd"
            day % 10 == 3 -> "rd"
            else -> "th"
        }
        return "$day$suffix"
    }
}
