package newrelic

import analytics.Analytics.FlowName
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

/** The named values a booking breadcrumb is made of: the view, action, source and detail. */
object BreadcrumbValues {
    class Value(private val name: String) {
        fun key() = name
        override fun toString() = name
    }

    object Views {
        fun booking() = Value("booking")
        fun classDetail() = Value("classDetail")
    }

    object Actions {
        fun bookClass() = Value("bookClass")
        fun waitlistClass() = Value("waitlistClass")
    }

    object Sources {
        fun classDetail() = Value("classDetail")
    }

    object Details {
        fun onboard() = Value("onboard")
        fun lateBookable() = Value("lateBookable")
        fun timeline() = Value("timeline")
    }
}

/** The class booking and cancelling breadcrumbs, and the experiment event of a booking. */
object BookingBreadcrumbs {

    fun logFeatureBreadcrumb(
        view: BreadcrumbValues.Value,
        type: BreadcrumbType,
        action: BreadcrumbValues.Value,
        region: String,
        source: BreadcrumbValues.Value,
        detail: BreadcrumbValues.Value,
        status: String,
        errorMessage: String?,
        classScheduleId: Long?,
        locationName: String?,
        isFamilyAccount: Boolean,
        classHasStarted: Boolean,
        isReserved: Boolean,
        isLoading: Boolean,
        siteId: Long?,
        cartSize: Int? = null,
        hasReservation: Boolean? = null,
        reservationId: String? = null,
    ) {
        val attributes = mapOf(
            "source" to source.key(), "detail" to detail.key(), "errorMessage" to errorMessage,
            "classScheduleId" to classScheduleId, "locationName" to locationName,
            "isFamilyAccount" to isFamilyAccount, "classHasStarted" to classHasStarted,
            "isReserved" to isReserved, "isLoading" to isLoading, "siteId" to siteId,
            "cartSize" to cartSize, "hasReservation" to hasReservation, "reservationId" to reservationId,
        ).mapNotNull { (k, v) -> v?.let { AnalyticsAttributeKey(k) to it } }.toMap()
        AnalyticsLogger.log(
            createBreadcrumbEvent(
                BreadcrumbName(view.key()),
                type,
                BreadcrumbRegion(region),
                BreadcrumbFeature(FlowName.classBooking),
                BreadcrumbAction(action.key()),
                BreadcrumbStatus(status),
                attributes
            )
        )
    }

    fun logExperimentEvent(eventName: String, action: BreadcrumbValues.Value, region: String, source: String) {
        AnalyticsLogger.log(
            AnalyticsEvent(eventName, mapOf("action" to action.key(), "region" to region, "source" to source))
        )
    }
}
