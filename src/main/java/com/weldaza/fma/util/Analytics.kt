package com.weldaza.fma.util

import android.app.Application
import android.content.Context
import com.weldaza.fma.core.flags.FlagManager
import java.util.UUID
import org.koin.java.KoinJavaComponent
import tracking.AnalyticsEvent
import tracking.AnalyticsLogger

/**
 * The app's named events (e.g. "PushNotificationAccepted"): each goes, with its attributes, to
 * every logger registered in EventLoggers, as the breadcrumbs of analytics.AnalyticsTracker do.
 */
class Analytics private constructor() {

    @JvmOverloads
    fun logEvent(name: String, attributes: Map<String, Any?> = emptyMap()) {
        AnalyticsLogger.log(AnalyticsEvent(name, attributes))
    }

    companion object {
        private const val PREFERENCES = "BMAGlobalPref"
        private const val ANONYMOUS_KEY = "launchDarklyAnonymousKey"

        private val shared = Analytics()

        @JvmStatic
        fun getInstance(): Analytics = shared

        /**
         * Starts the LaunchDarkly client, which the analytics events go to, with this install's
         * anonymous context (a key kept in the preferences); signing in replaces the context with
         * the user's through FlagManager.updateLaunchDarklyContext.
         */
        @JvmStatic
        fun start() {
            val application = KoinJavaComponent.get<Application>(Application::class.java)
            val preferences = application.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE)
            val key = preferences.getString(ANONYMOUS_KEY, null)
                ?: UUID.randomUUID().toString().also {
                    preferences.edit().putString(ANONYMOUS_KEY, it).apply()
                }
            FlagManager.updateLaunchDarklyContext(key, null, isAnonymous = true)
        }
    }
}
