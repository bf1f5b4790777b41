package locale

import java.util.Locale

/** Reads a language setting such as "en", "en-US" or "pt_BR". */
object LocaleParser {
    @JvmStatic
    fun parseLocale(value: String): Locale = Locale.forLanguageTag(value.replace('_', '-'))
}
