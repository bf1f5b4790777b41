package com.weldaza.fma.views.viewmodels

import androidx.annotation.StringRes
import app.action.CartResult

/**
 * What the checkout view model tells its screen.
 */
sealed class CheckoutEvent {
    object CheckoutComplete : CheckoutEvent()

    data class ScaRequired(val url: String) : CheckoutEvent()

    data class Error(val error: CartResult.ErrorResult) : CheckoutEvent()

    data class Message(@StringRes val res: Int) : CheckoutEvent()

    data class Info(val message: String) : CheckoutEvent()

    object AddPaymentRequired : CheckoutEvent()

    object AlertRequested : CheckoutEvent()
}
