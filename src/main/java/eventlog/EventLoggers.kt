package eventlog

import java.util.concurrent.CopyOnWriteArrayList
import tracking.AnalyticsEvent

/** Something that an analytics event can be sent to. */
interface EventLogger {
    fun log(event: AnalyticsEvent)
}

/**
 * The loggers that every analytics event of the app is sent to, in the order they were added.
 * Splash builds the list at launch.
 */
object EventLoggers {
    private val loggers = CopyOnWriteArrayList<EventLogger>()

    fun add(logger: EventLogger) {
        loggers.add(logger)
    }

    fun clear() = loggers.clear()

    fun log(event: AnalyticsEvent) = loggers.forEach { it.log(event) }
}
