/*
 * Gives Retrofit a converter that turns Date request parameters into text and declines every other
 * type. A single shared converter formats through one SimpleDateFormat per thread.
 */
package app.network.api

import java.lang.reflect.Type
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import retrofit2.Converter
import retrofit2.Retrofit

/**
 * Converts [Date] request parameters to strings in the `yyyy-MM-dd'T'HH:mm:ss` format.
 */
class DateStringConverterFactory : Converter.Factory() {

    override fun stringConverter(
        type: Type,
        annotations: Array<Annotation>,
        retrofit: Retrofit
    ): Converter<*, String>? {
        // Returning null makes Retrofit ask the next factory. The identity check matches Date
        // itself only, not its subclasses.
        return if (type === Date::class.java) DateStringConverter.instance else null
    }

    private class DateStringConverter : Converter<Date, String> {
        override fun convert(value: Date): String {
            return dateFormat.get().format(value)
        }

        companion object {
            val instance = DateStringConverter()
            /**
             * SimpleDateFormat is not thread-safe, so each thread lazily gets its own. The pattern
             * carries no zone, so the default time zone applies.
             */
            private val dateFormat: ThreadLocal<DateFormat> =
                object : ThreadLocal<DateFormat>() {
                    public override fun initialValue(): DateFormat {
                        return SimpleDateFormat(
                            "yyyy-MM-dd'T'HH:mm:ss",
                            Locale.US
                        )
                    }
                }
        }
    }

    companion object {
        fun newConverterFactory(): DateStringConverterFactory {
            return DateStringConverterFactory()
        }
    }
}
