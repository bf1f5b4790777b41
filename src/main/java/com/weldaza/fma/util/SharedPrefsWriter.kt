/*
 * Saves one key/value pair from the given event into the private "BMAGlobalPref" preferences,
 * picking the typed put from the value's runtime type. A null event does nothing. Writes go
 * through apply(), so they are queued to disk in the background, and the success line is logged
 * only after one of the three typed branches has run.
 */
package com.weldaza.fma.util

import android.content.Context
import com.weldaza.fma.core.domain.UseCase
import logging.AppLogger

/**
 * Stores a key/value pair in the "BMAGlobalPref" shared preferences. Only String, Int and Boolean
 * values are accepted; any other value is logged and not saved.
 */
class SharedPrefsWriter(private val context: Context) : UseCase<AnalyticsEvent?, Unit> {

    override fun invoke(param: AnalyticsEvent?) {
        param?.let { data ->
            val preferences = context.getSharedPreferences("BMAGlobalPref", Context.MODE_PRIVATE)

            // Only exact String, Int and Boolean values match, so a Long 5L or a Double falls to
            // the else branch and is not saved.
            when (val value = param.value) {
                is String -> {
                    preferences
                        .edit()
                        .apply {
                            putString(param.key, value)
                            apply()
                        }
                }

                is Int -> {
                    preferences
                        .edit()
                        .apply {
                            putInt(param.key, value)
                            apply()
                        }
                }

                is Boolean -> {
                    preferences
                        .edit()
                        .apply {
                            putBoolean(param.key, value)
                            apply()
                        }
                }

                else -> {
                    AppLogger
                        .tag("BMAGlobalPref")
                        .info("Saving param not accepted")

                    // Because let is inline, this returns from invoke itself and skips the Saved
                    // log below.
                    return
                }
            }

            AppLogger
                .tag("BMAGlobalPref")
                .info("Saved ${param.key}:${param.value} into shared prefs")
        }
    }
}
