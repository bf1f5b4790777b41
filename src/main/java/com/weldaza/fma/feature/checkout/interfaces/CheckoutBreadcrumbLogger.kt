/*
 * Declares the breadcrumb logging contract for the cart checkout screen. Setters change the
 * region, studio, locale and client id that later log calls attach, and each log call takes the
 * current cart result, which may be null.
 */
package com.weldaza.fma.feature.checkout.interfaces

import app.action.CartResult.CartResultBase
import com.weldaza.fma.core.feature.analytics.BreadCrumbErrorTypes
import java.util.Locale

interface CheckoutBreadcrumbLogger {

    fun logCartView(currentCartResponse: CartResultBase?)
    /**
     * errorMessage defaults to null, so callers reporting a plain status can omit it.
     */
    fun sendCheckoutBreadcrumb(
        status: String,
        errorMessage: String? = null,
        currentCartResponse: CartResultBase?
    )

    fun logCartError(
        currentCartResponse: CartResultBase?,
        errorType: BreadCrumbErrorTypes
    )

    fun logPaymentMethodFailure(
        currentCartResponse: CartResultBase?,
        paymentMethodName: String,
        status: String
    )

    fun setRegion(region: String?)

    fun setStudioId(studioId: Int?)

    fun logCartLoad(currentCartResponse: CartResultBase?)

    @Suppress("unused")
    fun setLocale(locale: Locale?)

    fun setClientId(clientId: Int?)
}
