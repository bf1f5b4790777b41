package comparison

import java.text.Collator
import java.util.Locale

/** Orders display texts as people read them: by the device locale, ignoring case. */
object StringComparison {

    fun compare(first: String?, second: String?): Int {
        val collator = Collator.getInstance(Locale.getDefault()).apply { strength = Collator.SECONDARY }
        return collator.compare(first.orEmpty(), second.orEmpty())
    }
}
