package defaultlogger

import eventlog.EventLogger
import logging.AppLogger
import tracking.AnalyticsEvent

/** Writes each analytics event to the app's log. */
class DefaultEventLogger : EventLogger {
    override fun log(event: AnalyticsEvent) {
        AppLogger.tag("Analytics").d("%s %s", event.name, event.attributes)
    }
}
