package breadcrumbs

import java.util.Locale

/** Experiment event names, as the trimmed, lower-cased key. */
object ExperimentEventFormatter {
    fun format(key: String): String = key.trim().lowercase(Locale.ROOT)
}

/** Whether a breadcrumb status is the given one, ignoring case. */
object StatusMatcher {
    fun matches(status: String, expected: String): Boolean = status.equals(expected, ignoreCase = true)
}
