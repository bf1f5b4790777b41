/*
 * Formats java.util.Date values into strings for Retrofit parameters such as @Query. Retrofit asks
 * the factory once per parameter type; a Date gets the one shared DateStringConverter, and any
 * other type gets null, so Retrofit falls back to its default toString conversion.
 */
package api

import java.lang.reflect.Type
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import retrofit2.Converter
import retrofit2.Retrofit

class DateConverterFactory : Converter.Factory() {
    override fun stringConverter(
        type: Type,
        annotations: Array<Annotation>,
        retrofit: Retrofit
    ): Converter<*, String>? {
        return if (type == Date::class.java) DateStringConverter.getInstance() else null
    }

    companion object {
        fun create(): DateConverterFactory = DateConverterFactory()
    }

    private class DateStringConverter : Converter<Date, String> {
        override fun convert(date: Date): String {
            return dateFormat.get()!!.format(date)
        }

        companion object {
            private val instance = DateStringConverter()
            fun getInstance(): DateStringConverter = instance

            // SimpleDateFormat is not thread-safe, so each thread gets its own instance
            private val dateFormat = object : ThreadLocal<DateFormat>() {
                override fun initialValue(): DateFormat {
                    // No time zone is set, so the device default zone applies and no offset is
                    // written, only the wall-clock fields down to seconds.
                    return SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US)
                }
            }
        }
    }
}
