package com.weldaza.fma.util

import java.util.Locale

/**
 * The units of measure a locale uses: imperial (miles) in the United States, Liberia and Myanmar,
 * metric elsewhere.
 */
object LocaleUnits {
    private val IMPERIAL_COUNTRIES = setOf("US", "LR", "MM")

    fun isMetric(locale: Locale): Boolean = locale.country.uppercase() !in IMPERIAL_COUNTRIES
}
