/*
 * Records payment-flow audit breadcrumbs. logFailure turns a failure at a named location into a
 * screenshot-capture event and passes it to sendEvent. sendEvent copies each non-null identifier
 * into an attribute map and hands everything to logFeatureScreenBreadcrumb under a fixed label,
 * feature and region. The status enum's name is converted to a breadcrumb status before logging.
 */
package app.analytics

import analytics.Analytics
import analytics.logFeatureScreenBreadcrumb
import analytics.types.AnalyticsAttribute
import analytics.types.toBreadcrumbStatus
import analytics.types.toScreenName
import com.weldaza.fma.feature.ftc.logs.FTCBreadCrumbStatus

object BreadCrumbLogger {

    /**
     * The exception's message becomes the error attribute. A null exception, or one with a null
     * message, leaves that attribute out entirely.
     */
    fun logFailure(
        status: FTCBreadCrumbStatus,
        contractId: String?,
        studioId: String?,
        location: String,
        exception: Exception?
    ) {
        sendEvent(
            action = Analytics.EventName.captureScreenshot,
            status = status,
            screen = location.toScreenName(),
            contractId = contractId,
            studioId = studioId,
            errorMessage = exception?.message,
        )
    }

    /**
     * When screen is omitted, the current route is looked up at each call, not once at startup.
     */
    fun sendEvent(
        action: String,
        status: FTCBreadCrumbStatus,
        screen: String = Analytics.Screens.currentRoute().value,
        userId: String? = null,
        cartId: String? = null,
        recordId: String? = null,
        orderId: String? = null,
        contractId: String? = null,
        studioId: String? = null,
        preSignedUrl: String? = null,
        errorMessage: String? = null,
    ) {
        // Only attributes that were actually supplied are sent.
        val attribute = mutableMapOf<AnalyticsAttribute, Any>()
        userId?.let {
            attribute[Analytics.AttributeKey.userId] = it
        }
        cartId?.let {
            attribute[Analytics.AttributeKey.cartId] = it
        }
        recordId?.let {
            attribute[Analytics.AttributeKey.recordId] = it
        }
        orderId?.let {
            attribute[Analytics.AttributeKey.orderId] = it
        }
        contractId?.let {
            attribute[Analytics.AttributeKey.contractId] = it
        }
        studioId?.let {
            attribute[Analytics.AttributeKey.studioId] = it
        }
        preSignedUrl?.let {
            attribute[Analytics.AttributeKey.preSignedUrl] = it
        }
        errorMessage?.let {
            attribute[Analytics.AttributeKey.errorMessage] = it
        }
        // Every event shares the same label, feature and region, so only screen, action, status
        // and the supplied attributes tell events apart.
        logFeatureScreenBreadcrumb(
            name = Analytics.EventLabel.ftcAuditLog,
            feature = Analytics.FlowName.cartCheckout,
            region = Analytics.Origin.paymentFlow,
            screen = screen,
            action = action,
            status = status.name.toBreadcrumbStatus(),
            additionalAttributes = attribute
        )
    }

}
