/*
 * Reads one String by key from the private "BMAGlobalPref" preferences and logs each read with its
 * result.
 */
package com.weldaza.fma.util

import android.content.Context
import com.weldaza.fma.core.domain.UseCase
import logging.AppLogger

/**
 * Reads a String from the "BMAGlobalPref" shared preferences, see [SharedPrefsWriter].
 */
class SharedPrefsStringReader(private val context: Context) : UseCase<String, String?> {
    override fun invoke(key: String): String? {
        val preferences = context.getSharedPreferences("BMAGlobalPref", Context.MODE_PRIVATE)
        // Returns null when the key is absent, so callers must handle the nullable result.
        val retrievedValue = preferences.getString(key, null)

        AppLogger
            .tag("BMAGlobalPref")
            .info("Retrieved $key:$retrievedValue from shared prefs")

        return retrievedValue
    }
}
