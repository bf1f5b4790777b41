package com.weldaza.fma.model

import java.util.Locale

/**
 * The chosen location's studio settings the app keeps: the country the location is in.
 */
data class LocationMBOSettings(
    val countryCode: String? = null,
) {
    companion object {
        /** The studio locale: the device's language in the location's country; null without settings. */
        @JvmStatic
        fun getLocale(settings: LocationMBOSettings?): Locale? =
            settings?.countryCode?.takeIf { it.isNotBlank() }?.let { Locale(Locale.getDefault().language, it) }

        /** The locale a code such as "en_US" or "en-US" names. */
        @JvmStatic
        fun getLocale(localeCode: String): Locale? =
            localeCode.takeIf { it.isNotBlank() }?.let { Locale.forLanguageTag(it.replace('_', '-')) }
    }
}
