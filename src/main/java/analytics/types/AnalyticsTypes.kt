package analytics.types

import analytics.Analytics
import breadcrumb.AnalyticsAttributeKey
import java.util.Locale

/** An attribute of an analytics event (Analytics.AttributeKey holds them). */
typealias AnalyticsAttribute = AnalyticsAttributeKey

/** A status name such as "IMAGE_UPLOAD_IN_PROGRESS" as a breadcrumb status: "image-upload-in-progress". */
fun String.toBreadcrumbStatus(): String = trim().lowercase(Locale.ROOT).replace('_', '-')

/** A screen's display name as its screen id, the way Analytics.ScreenView.fromName derives it. */
fun String.toScreenName(): String = Analytics.ScreenView.fromName(this).screen
