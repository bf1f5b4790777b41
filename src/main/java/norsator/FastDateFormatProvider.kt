package norsator

import com.galrelor.connect.utils.time.FastDateFormat
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Locale

/** The shopping screens' date format: the medium date of the shopping locale. */
object FastDateFormatProvider {
    @JvmStatic
    fun forLocale(locale: Locale?): FastDateFormat {
        val format = DateFormat.getDateInstance(DateFormat.MEDIUM, locale ?: Locale.getDefault())
        return FastDateFormat.getInstance((format as SimpleDateFormat).toPattern())
    }
}
