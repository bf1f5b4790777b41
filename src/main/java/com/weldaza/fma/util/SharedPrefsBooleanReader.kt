/*
 * Reads one Boolean by key from the private "BMAGlobalPref" preferences and logs each read.
 */
package com.weldaza.fma.util

import android.content.Context
import com.weldaza.fma.core.domain.UseCase
import logging.AppLogger

/**
 * Reads a Boolean from the "BMAGlobalPref" shared preferences, see [SharedPrefsWriter].
 */
class SharedPrefsBooleanReader(private val context: Context) : UseCase<String, Boolean> {

    override fun invoke(key: String): Boolean {
        val preferences = context.getSharedPreferences("BMAGlobalPref", Context.MODE_PRIVATE)
        // A missing key yields false, so an unset flag and a stored false look the same.
        val retrievedValue = preferences.getBoolean(key, false)

        AppLogger
            .tag("BMAGlobalPref")
            .info("Retrieved $key:$retrievedValue from shared prefs")

        return retrievedValue
    }
}
