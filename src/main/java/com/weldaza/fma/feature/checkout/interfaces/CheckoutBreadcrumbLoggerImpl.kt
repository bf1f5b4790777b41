/*
 * Sends cart-checkout breadcrumbs to the analytics helpers, tagging each with the checkout flow,
 * the cart screen and the region held here. The constructor seeds the region, studio id, locale
 * and client id, and the setters replace them, so any log call made after a setter uses the new
 * values. Cart attributes are built only when the result is a CartResponse; any other result, or
 * null, is logged without cart attributes.
 */
package com.weldaza.fma.feature.checkout.interfaces

import analytics.buildCartAttributes
import analytics.logCheckout
import analytics.logFeatureError
import analytics.logFeatureScreenBreadcrumb
import analytics.logInteraction
import analytics.logScreenViewBreadcrumb
import breadcrumb.BreadcrumbAction
import breadcrumb.BreadcrumbFeature
import breadcrumb.BreadcrumbName
import breadcrumb.BreadcrumbRegion
import breadcrumb.BreadcrumbScreen
import analytics.Analytics
import androidx.compose.runtime.internal.StabilityInferred
import app.action.CartResult.CartResponse
import app.action.CartResult.CartResultBase
import com.weldaza.fma.core.feature.analytics.BreadCrumbErrorTypes
import breadcrumb.AnalyticsAttributeKey as AnalyticsKey
import ag.OriginFormatter as RegionFormatter
import tracking.StatusFormatter
import java.util.Locale

@StabilityInferred(parameters = 0)
class CheckoutBreadcrumbLoggerImpl(

    studioLocale: Locale?,
    clientId: Int?,
    region: String?,
    studioId: Int?
) : CheckoutBreadcrumbLogger {

    /**
     * These four values are public to read but change only through the interface setters, and each
     * log call reads them at the moment it runs.
     */
    var locale: Locale? = studioLocale
        private set

    var clientId: Int? = clientId
        private set

    var region: String? = region
        private set

    var studioId: Int? = studioId
        private set

    override fun logCartView(currentCartResponse: CartResultBase?) {
        // Logged as a tap on the cart complete button rather than as a screen view; logCartLoad
        // records the screen view.
        logInteraction(
            name = BreadcrumbName(Analytics.EventLabel.cartCompleteButton),
            feature = BreadcrumbFeature(Analytics.FlowName.cartCheckout),
            region = BreadcrumbRegion(RegionFormatter.format(region ?: "")),
            screen = BreadcrumbScreen(Analytics.Screens.cart.screen),
            action = BreadcrumbAction(Analytics.EventName.tap),
            additionalAttributes = buildCartParams(currentCartResponse)
        )
    }

    override fun sendCheckoutBreadcrumb(
        status: String,
        errorMessage: String?,
        currentCartResponse: CartResultBase?
    ) {
        val eventLabel = Analytics.EventLabel.cart
        // A null region is formatted as an empty string, as in every other log call in this class.
        val regionString = RegionFormatter.format(region ?: "")
        val formattedStatus = StatusFormatter.format(status)
        // Unlike the other calls, this one passes the raw cart instead of built attributes; a
        // result that is not a CartResponse passes a null cart.
        logCheckout(
            eventLabel,
            regionString,
            formattedStatus,
            clientId,
            (currentCartResponse as? CartResponse)?.cart,
            locale,
            errorMessage
        )
    }

    override fun logCartError(
        currentCartResponse: CartResultBase?,
        errorType: BreadCrumbErrorTypes
    ) {
        logFeatureError(
            feature = BreadcrumbFeature(Analytics.FlowName.cartCheckout),
            region = BreadcrumbRegion(RegionFormatter.format(region ?: "")),
            screen = BreadcrumbScreen(Analytics.Screens.cart.screen),
            additionalAttributes = buildCartParams(currentCartResponse)
                .toMutableMap().apply {
                    // The error type is added on top of the cart attributes, so it is present even
                    // when the cart map is empty.
                    put(
                        Analytics.AttributeKey.errorType,
                        errorType.value
                    )
                }
        )
    }

    override fun logPaymentMethodFailure(
        currentCartResponse: CartResultBase?,
        paymentMethodName: String,
        status: String
    ) {
        // This helper takes the plain analytics values instead of the Breadcrumb wrapper types
        // used by the other calls.
        logFeatureScreenBreadcrumb(
            name = Analytics.EventLabel.selectPaymentMethod,
            feature = Analytics.FlowName.cartCheckout,
            region = RegionFormatter.format(region ?: ""),
            screen = Analytics.Screens.cart.screen,
            action = Analytics.EventName.select,
            status = StatusFormatter.format(status),
            additionalAttributes = buildCartParams(currentCartResponse)
                .toMutableMap().apply {
                    put(
                        Analytics.AttributeKey.paymentMethod,
                        paymentMethodName
                    )
                }
        )
    }

    override fun setRegion(region: String?) {
        this.region = region
    }

    override fun setStudioId(studioId: Int?) {
        this.studioId = studioId
    }

    override fun logCartLoad(currentCartResponse: CartResultBase?) {
        logScreenViewBreadcrumb(
            screenView = Analytics.Screens.cart,
            feature = BreadcrumbFeature(Analytics.FlowName.cartCheckout),
            region = BreadcrumbRegion(RegionFormatter.format(region ?: "")),
            additionalAttributes = buildCartParams(currentCartResponse)
        )
    }

    override fun setLocale(locale: Locale?) {
        this.locale = locale
    }

    override fun setClientId(clientId: Int?) {
        this.clientId = clientId
    }

    /**
     * Returns attributes built from the cart and the current studio id, or an empty map when the
     * result is null or not a CartResponse.
     */
    private fun buildCartParams(currentCartResponse: CartResultBase?): Map<AnalyticsKey, Any> {
        return (currentCartResponse as? CartResponse)?.let {
            buildCartAttributes(
                it.cart,
                studioId
            )
        } ?: emptyMap()
    }
}
