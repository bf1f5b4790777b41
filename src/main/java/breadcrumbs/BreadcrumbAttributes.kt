package breadcrumbs

import breadcrumb.AnalyticsAttributeKey

/** Breadcrumb attributes that name where an event happened. */
object BreadcrumbAttributes {
    /** The screen attribute; its value is the screen's breadcrumb name. */
    object ScreenName {
        val key: AnalyticsAttributeKey get() = AnalyticsAttributeKey.Screen
    }
}
