/*
 * Sends checkout telemetry for the cart screen: one call logs a checkout breadcrumb and one logs a
 * cart screen view. It holds locale, client id, region and studio id in mutable fields that
 * setters replace at any time. Each log call reads those fields when it runs, so it always uses
 * the values set last. Both log calls format the region the same way, turning a null region into
 * an empty string before RegionFormatter sees it.
 */
package com.weldaza.fma.feature.checkout.interfaces

import analytics.logCheckoutV2
import analytics.logScreenView
import breadcrumb.BreadcrumbName
import breadcrumb.BreadcrumbRegion
import breadcrumb.BreadcrumbStatus
import analytics.Analytics.EventLabel
import analytics.Analytics.FlowName
import analytics.Analytics.Screens
import app.action.CartResult
import app.action.CartResult.CartResultBase
import com.weldaza.fma.core.feature.analytics.BreadCrumbErrorTypes
import ag.OriginFormatter as RegionFormatter
import analytics.types.toBreadcrumbStatus
import java.util.Locale

/**
 * The constructor arguments are only starting values, because the setters below overwrite the same
 * fields.
 */
internal class CheckoutAnalyticsImpl(
    private var studioLocale: Locale?,
    private var clientId: Int?,
    private var region: String?,
    private var studioId: Int?
) : CheckoutBreadcrumbLogger {

    override fun sendCheckoutBreadcrumb(
        status: String,
        errorMessage: String?,
        currentCartResponse: CartResultBase?
    ) {
        // The status string goes through toBreadcrumbStatus before it is wrapped. The cart is
        // attached only when the response is a CartResult.CartV2Response, so a null response or
        // any other result type sends a null cart. The error message passes through unchanged,
        // null included.
        logCheckoutV2(
            name = BreadcrumbName(EventLabel.cart),
            region = BreadcrumbRegion(RegionFormatter.format(getRegion().orEmpty())),
            status = BreadcrumbStatus(status.toBreadcrumbStatus()),
            clientId = getClientId(),
            cart = (currentCartResponse as? CartResult.CartV2Response)?.cart,
            studioLocale = getLocale(),
            errorMessage = errorMessage
        )
    }

    override fun logCartView(currentCartResponse: CartResultBase?) {
    }

    override fun logCartError(currentCartResponse: CartResultBase?, errorType: BreadCrumbErrorTypes) {
    }

    override fun logCartLoad(currentCartResponse: CartResultBase?) {
        // Logs the cart screen under the cart-checkout flow, using the same region formatting as
        // the breadcrumb.
        logScreenView(
            screenView = Screens.cart,
            feature = FlowName.cartCheckout,
            region = RegionFormatter.format(getRegion().orEmpty())
        )
    }

    override fun logPaymentMethodFailure(
        currentCartResponse: CartResultBase?,
        paymentMethodName: String,
        status: String
    ) {
    }

    override fun setLocale(locale: Locale?) {
        this.studioLocale = locale
    }
    override fun setStudioId(id: Int?) {
        this.studioId = id
    }

    override fun setClientId(id: Int?) {
        this.clientId = id
    }

    override fun setRegion(region: String?) {
        this.region = region
    }

    /**
     * These getters are what sendCheckoutBreadcrumb and logCartLoad read, so they report whatever
     * a setter stored last.
     */
    fun getClientId(): Int? = clientId

    fun getRegion(): String? = region

    fun getLocale(): Locale? = studioLocale
}
