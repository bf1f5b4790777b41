package tracking

/**
 * An analytics event as the loggers receive it: its name and its attributes by name.
 */
open class AnalyticsEvent(val name: String, val attributes: Map<String, Any?> = emptyMap()) {
    override fun toString() = "$name $attributes"
}
