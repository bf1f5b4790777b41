package baselogger

import com.galrelor.lumber.breadcrumb.NewRelicLog
import eventlog.EventLogger
import tracking.AnalyticsEvent

/** Records each analytics event as a New Relic breadcrumb. */
class BaseEventLogger : EventLogger {
    override fun log(event: AnalyticsEvent) {
        NewRelicLog.breadcrumb(event.name, event.attributes)
    }
}
