package breadcrumb

import ag.AttributeKeys
import analytics.Analytics
import com.galrelor.lumber.breadcrumb.NewRelicLog.BreadcrumbType
import tracking.AnalyticsEvent

/** The name of an attribute of a breadcrumb; see AttributeKeys.Key. */
typealias AnalyticsAttributeKey = AttributeKeys.Key

/** The label of a breadcrumb, e.g. Analytics.EventLabel.bookClass. */
data class BreadcrumbName(val value: String)

/** The flow a breadcrumb belongs to (Analytics.FlowName). */
data class BreadcrumbFeature(val value: String)

/** Where the user came from (Analytics.Origin), logged under Analytics.appRegionKey. */
data class BreadcrumbRegion(val value: String)

/** The screen id (Analytics.Screens.x.screen). */
data class BreadcrumbScreen(val value: String)

/** What the user did (Analytics.EventName). */
data class BreadcrumbAction(val value: String)

/** The outcome, e.g. "success" or "failure". */
data class BreadcrumbStatus(val value: String)

/** A breadcrumb as sent to the loggers: the event name and its attributes by name. */
class BreadcrumbEvent(name: String, attributes: Map<String, Any?>) : AnalyticsEvent(name, attributes)

/**
 * Builds a breadcrumb without a screen: type, feature, region (left out when null), action and
 * status, then the additional attributes, which win over those of the same name. The event name
 * follows the type as in the tracker: "name: status" for a feature, "name: action" for an
 * interaction, "name: view" for a screen view, the plain name for a metric.
 */
fun createBreadcrumbEvent(
    name: BreadcrumbName,
    type: BreadcrumbType,
    region: BreadcrumbRegion?,
    feature: BreadcrumbFeature,
    action: BreadcrumbAction,
    status: BreadcrumbStatus,
    additionalAttributes: Map<AnalyticsAttributeKey, Any>
): AnalyticsEvent {
    val attributes = mutableMapOf<String, Any?>(
        AnalyticsAttributeKey.EventType.key to type.typeName,
        AnalyticsAttributeKey.Feature.key to feature.value,
        AnalyticsAttributeKey.Action.key to action.value,
        AnalyticsAttributeKey.Status.key to status.value
    )
    region?.let { attributes[Analytics.appRegionKey.key] = it.value }
    additionalAttributes.forEach { (k, v) -> attributes[k.key] = v }
    val eventName = when (type) {
        BreadcrumbType.FEATURE -> "${name.value}: ${status.value}"
        BreadcrumbType.SCREEN_VIEW -> "${name.value}: view"
        BreadcrumbType.INTERACTION -> "${name.value}: ${action.value}"
        BreadcrumbType.METRIC -> name.value
        else -> "Type not specified"
    }
    return BreadcrumbEvent(eventName, attributes)
}
