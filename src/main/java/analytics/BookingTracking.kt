package analytics

import analytics.Analytics.ScreenView
import breadcrumb.AnalyticsAttributeKey
import breadcrumb.BreadcrumbAction
import breadcrumb.BreadcrumbFeature
import breadcrumb.BreadcrumbName
import breadcrumb.BreadcrumbRegion
import breadcrumb.BreadcrumbStatus
import breadcrumb.createBreadcrumbEvent
import com.galrelor.lumber.breadcrumb.NewRelicLog.BreadcrumbType
import tracking.AnalyticsEvent
import tracking.AnalyticsLogger

/** Breadcrumb categories of BreadcrumbsManager. */
object BreadcrumbCategories {
    const val BOOK_CLASS = "bookClass"
}

/** Plain breadcrumbs: a name within a category, with an optional error message. */
object BreadcrumbsManager {
    fun sendBreadcrumb(category: String, breadcrumbName: String, errorMessage: String? = null) {
        AnalyticsLogger.log(
            AnalyticsEvent(breadcrumbName, mapOf("category" to category, "errorMessage" to errorMessage))
        )
    }
}

private fun attributesOf(vararg values: Pair<String, Any?>): Map<AnalyticsAttributeKey, Any> =
    values.mapNotNull { (k, v) -> v?.let { AnalyticsAttributeKey(k) to it } }.toMap()

/** The class detail screen view, with the class's booking attributes. */
fun logScreenViewEvent(
    screenName: String,
    breadcrumbType: BreadcrumbType,
    flowName: String,
    origin: String,
    screen: ScreenView,
    classScheduleId: Long?,
    sessionType: Long?,
    familyAccountsAvailable: Boolean,
    groupClass: Boolean,
    pickASpotAvailable: Boolean,
    subscriberStatus: Boolean,
    programId: Long?
) = AnalyticsLogger.log(
    createBreadcrumbEvent(
        BreadcrumbName(screenName), breadcrumbType, BreadcrumbRegion(origin), BreadcrumbFeature(flowName),
        BreadcrumbAction(screen.screen), BreadcrumbStatus("view"),
        attributesOf(
            "classScheduleId" to classScheduleId, "sessionType" to sessionType,
            "familyAccountsAvailable" to familyAccountsAvailable, "groupClass" to groupClass,
            "pickASpotAvailable" to pickASpotAvailable, "subscriberStatus" to subscriberStatus,
            "programId" to programId
        )
    )
)

/** A booking breadcrumb of the class detail screen, with the class's booking attributes. */
fun logBookingBreadcrumb(
    name: String,
    type: BreadcrumbType,
    feature: String,
    region: String,
    screen: ScreenView,
    regionKey: String,
    status: String,
    errorMessage: String?,
    classId: Long?,
    classTitle: String?,
    isFamilyAccountActivityAllowed: Boolean,
    isAirPay: Boolean,
    isEligibleForCheckIn: Boolean,
    isCurrentlyEnrolled: Boolean,
    oldLocationId: Long?
) = AnalyticsLogger.log(
    createBreadcrumbEvent(
        BreadcrumbName(name), type, BreadcrumbRegion(region), BreadcrumbFeature(feature),
        BreadcrumbAction(screen.screen), BreadcrumbStatus(status),
        attributesOf(
            "regionKey" to regionKey, "errorMessage" to errorMessage, "classId" to classId,
            "classTitle" to classTitle, "isFamilyAccountActivityAllowed" to isFamilyAccountActivityAllowed,
            "isAirPay" to isAirPay, "isEligibleForCheckIn" to isEligibleForCheckIn,
            "isCurrentlyEnrolled" to isCurrentlyEnrolled, "oldLocationId" to oldLocationId
        )
    )
)
