package com.weldaza.fma.util

import androidx.core.text.HtmlCompat

object StringUtils2 {

    /** The text of HTML markup, without its tags, e.g. "<b>Hi</b>" gives "Hi". */
    @JvmStatic
    fun stripHtml(html: String?): String =
        HtmlCompat.fromHtml(html.orEmpty(), HtmlCompat.FROM_HTML_MODE_LEGACY).toString().trim()

    /** True for null and for "". */
    @JvmStatic
    fun isNullOrEmpty(value: String?): Boolean = value.isNullOrEmpty()

    /** True for null, "" and text of only whitespace. */
    @JvmStatic
    fun isBlank(value: String?): Boolean = value.isNullOrBlank()

    /** The number written, 0 for null or text that is not a number. */
    @JvmStatic
    fun toInt(value: String?): Int = value?.trim()?.toIntOrNull() ?: 0

    /** Text as it is shown: markup removed, null as "". */
    @JvmStatic
    fun toDisplayString(value: String?): String = stripHtml(value)
}
