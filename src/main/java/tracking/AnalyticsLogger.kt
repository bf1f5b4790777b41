package tracking

import com.launchdarkly.sdk.LDValue
import com.launchdarkly.sdk.android.LDClient
import com.launchdarkly.sdk.android.LaunchDarklyException
import eventlog.EventLogger
import eventlog.EventLoggers

/**
 * Sends the app's analytics events to LaunchDarkly (its custom events, which experiments read),
 * once the LaunchDarkly client has started; splash registers it when LaunchDarkly is enabled.
 * [AnalyticsLogger.log] is where every event of the app goes: it hands the event to each logger
 * registered in [EventLoggers].
 */
class AnalyticsLogger : EventLogger {

    override fun log(event: AnalyticsEvent) {
        val client = try {
            LDClient.get()
        } catch (e: LaunchDarklyException) {
            // Not started yet: LaunchDarkly gets no events.
            return
        }
        val data = LDValue.buildObject()
        event.attributes.forEach { (key, value) ->
            when (value) {
                null -> Unit
                is Boolean -> data.put(key, value)
                is Int -> data.put(key, value)
                is Long -> data.put(key, value)
                is Number -> data.put(key, value.toDouble())
                else -> data.put(key, value.toString())
            }
        }
        client.trackData(event.name, data.build())
    }

    companion object {
        fun log(event: AnalyticsEvent) = EventLoggers.log(event)
    }
}
