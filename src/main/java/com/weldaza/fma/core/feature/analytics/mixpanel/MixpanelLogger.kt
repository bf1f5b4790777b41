package com.weldaza.fma.core.feature.analytics.mixpanel

import android.content.Context
import com.mixpanel.android.mpmetrics.MixpanelAPI
import com.weldaza.luckypunch36601.R
import eventlog.EventLogger
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import tracking.AnalyticsEvent

/**
 * Sends analytics events to Mixpanel. Events logged before [initialize] are not sent.
 */
class MixpanelLogger : EventLogger, KoinComponent {

    private val context: Context by inject()
    private var mixpanel: MixpanelAPI? = null

    /**
     * Opens the Mixpanel project and attaches the studio owner, the app name and its version to
     * every event that follows.
     */
    fun initialize(ownerId: String, appName: String, appVersion: String) {
        val api = MixpanelAPI.getInstance(context, context.getString(R.string.mixpanel_token), false)
        api.registerSuperPropertiesMap(
            mapOf("ownerId" to ownerId, "appName" to appName, "appVersion" to appVersion)
        )
        mixpanel = api
    }

    override fun log(event: AnalyticsEvent) {
        mixpanel?.trackMap(event.name, event.attributes.filterValues { it != null })
    }
}
