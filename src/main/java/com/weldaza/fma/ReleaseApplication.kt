/*
 * Adds a Crashlytics tree to AppLogger when the base class initializes logging.
 */
package com.weldaza.fma

import logging.AppLogger

class ReleaseApplication : Application() {

    override fun initLogging() {
        super.initLogging()

        AppLogger.register(
            FirebaseCrashlyticsTree(),
        )
    }
}
