package com.weldaza.fma.util

import android.content.Context
import com.weldaza.fma.core.domain.UseCase
import logging.AppLogger

/**
 * Reads an Int from the "BMAGlobalPref" shared preferences, see [SharedPrefsWriter].
 */
class SharedPrefsIntReader(private val context: Context) : UseCase<String, Int> {

    override fun invoke(key: String): Int {
        val preferences = context.getSharedPreferences("BMAGlobalPref", Context.MODE_PRIVATE)
        // -1111 marks a missing key, so callers can tell it apart from a stored 0. A stored -1111
        // reads the same as missing.
        val retrievedValue = preferences.getInt(key, -1111) // will return default Int value if the prefs is not set

        AppLogger
            .tag("BMAGlobalPref")
            .info("Retrieved $key:$retrievedValue from shared prefs")

        return retrievedValue
    }
}
