package com.weldaza.fma.views.viewmodels

import app.action.CheckoutViewData

/**
 * What the checkout screen and its dialogs ask for.
 */
sealed class CheckoutAction {
    /** Open the payment method picker. */
    object Submit : CheckoutAction()

    /** Pay. */
    object Checkout : CheckoutAction()

    /** A promo code typed in (blank from the screen: open the promo code dialog). */
    data class PromoCodeEntered(val code: String) : CheckoutAction()

    object RemovePromoCode : CheckoutAction()

    /** A gift card number typed in (blank from the screen: open the gift card dialog). */
    data class GiftCardUpdated(val code: String) : CheckoutAction()

    /** Use the gift cards on hand, or stop using them. */
    object GiftCardConfirmed : CheckoutAction()

    /** Use the account credit, or stop using it; confirmed once the user has agreed. */
    data class AccountCredit(val creditId: String, val confirmed: Boolean) : CheckoutAction()

    data class ServiceFeeInfo(val info: CheckoutViewData.TotalDueViewData.ServiceFeeData) : CheckoutAction()

    /** The card issuer's authentication page came back. */
    object ScaCompleted : CheckoutAction()
}
