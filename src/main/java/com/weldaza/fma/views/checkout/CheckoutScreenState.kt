/*
 * CheckoutScreenState gathers the view data for each checkout section into one immutable value
 * that the screen can render. Every section defaults to its own empty view data and loading starts
 * true, so a state built with no arguments stands for a screen that is still loading. The
 * companion holds fixed sample states. One is fully filled in, and two variants are derived from
 * it with copy, each swapping the payment section and clearing the credit, gift card, promo and
 * total sections.
 */
package com.weldaza.fma.views.checkout

import app.action.CheckoutViewData
import com.weldaza.luckypunch36601.R

/**
 * As a data class, copy can replace one section while keeping the other eleven fields, and
 * equality compares all twelve fields structurally.
 */
data class CheckoutScreenState(
    val header: CheckoutViewData.HeaderViewData = CheckoutViewData.HeaderViewData("", "", "", ""),
    val paymentMethod: CheckoutViewData.PaymentMethodViewData = CheckoutViewData.PaymentMethodViewData(),
    val accountCredit: CheckoutViewData.AccountCreditViewData = CheckoutViewData.AccountCreditViewData(),
    val giftCard: CheckoutViewData.GiftCardViewData = CheckoutViewData.GiftCardViewData(),
    val promoCode: CheckoutViewData.PromoCodeViewData = CheckoutViewData.PromoCodeViewData(),
    val orderTotal: CheckoutViewData.TotalDueViewData = CheckoutViewData.TotalDueViewData(),
    val cta: CheckoutViewData.CtaViewData = CheckoutViewData.CtaViewData(),
    val contract: CheckoutViewData.ContractViewData = CheckoutViewData.ContractViewData(),
    val service: CheckoutViewData.ServiceViewData = CheckoutViewData.ServiceViewData(""),
    val profileInfo: CheckoutViewData.ProfileInformationViewData = CheckoutViewData.ProfileInformationViewData(),
    val purchaseMessageViewData : CheckoutViewData.DisclaimerViewData = CheckoutViewData.DisclaimerViewData.PurchaseDisclaimer(),
    val loading: Boolean = true
) {
    /**
     * The samples are built once, when the companion is first used, and are then shared by every
     * caller of the getters.
     */
    companion object {
        /**
         * Sets loading to false and fills every section except cta, contract and the purchase
         * disclaimer, which keep their default view data.
         */
        private val SAMPLE_STATE = CheckoutScreenState(
            header = CheckoutViewData.HeaderViewData(
                locationName = "Baseball Academy - TB Demo",
                itemName = "Can Cancel",
                staffName = "Sam Rivera",
                dateTime = "6:00 AM - 6:10 AM PDT | Mon Sep 30",
            ),
            paymentMethod = CheckoutViewData.PaymentMethodViewData(
                paymentMethodId = "Visa",
                paymentMethodIconResource = R.drawable.cc_visa_sm,
                paymentIdentifyingLabel = "1111",
            ),
            accountCredit = CheckoutViewData.AccountCreditViewData(
                accountCreditId = "$10 credit",
                accountCreditAmount = "($10.00)",
                noAccountCreditApplied = false
            ).apply {
                // isSupported is assigned through apply after construction, so it is a writable
                // property and not a constructor argument; a write to it on this shared object
                // shows through every later getSampleState call.
                isSupported = true
            },
            giftCard = CheckoutViewData.GiftCardViewData(
                giftCardId = "123",
                gcAmountToShow = "$100.00",
                noGiftCardApplied = false,
            ).apply {
                // Set the same way as the account credit flag, after the gift card object is
                // built.
                isSupported = true
            },
            promoCode = CheckoutViewData.PromoCodeViewData(
                promoCodeId = "123",
                promoLabel = "TestingPromo",
                promoCodeAmount = "$10.00",
                noPromoCodeApplied = false,
            ).apply {
                // Set the same way as the other flags, after the promo code object is built.
                isSupported = true
            },
            orderTotal = CheckoutViewData.TotalDueViewData(
                todaysTotal = "16.40",
                subTotal = "$120.00",
                discountTotal = "$5.00",
                taxTotal = "$1.40",
                accountTotal = "0.00",
                giftCardTotal = "$100.00"
            ),
            cta = CheckoutViewData.CtaViewData(

            ),
            service = CheckoutViewData.ServiceViewData(
                serviceDescription = "Early Bird Test",
                serviceQuantity = 2,
            ),
            profileInfo = CheckoutViewData.ProfileInformationViewData(
                imageUri = null,
                userName = "John Doe"
            ),
            loading = false
        )

        /**
         * Keeps header, service, profile, cta and loading = false from the full sample, but marks
         * that no payment method is available and gives the totals only subtotal, tax and today's
         * total.
         */
        private val SAMPLE_STATE_ALT = SAMPLE_STATE.copy(
            paymentMethod = CheckoutViewData.PaymentMethodViewData(
                noPaymentMethodAvailable = true
            ),
            accountCredit = CheckoutViewData.AccountCreditViewData(),
            giftCard = CheckoutViewData.GiftCardViewData(),
            promoCode = CheckoutViewData.PromoCodeViewData(),
            orderTotal = CheckoutViewData.TotalDueViewData(
                todaysTotal = "16.40",
                subTotal = "$15.00",
                taxTotal = "$1.40",
            ),
        )

        /**
         * Hides the payment section through showPaymentMethod = false and resets the totals to
         * their defaults.
         */
        private val SAMPLE_STATE_EMPTY_PAYMENT = SAMPLE_STATE.copy(
            paymentMethod = CheckoutViewData.PaymentMethodViewData(
                showPaymentMethod = false
            ),
            accountCredit = CheckoutViewData.AccountCreditViewData(),
            giftCard = CheckoutViewData.GiftCardViewData(),
            promoCode = CheckoutViewData.PromoCodeViewData(),
            orderTotal = CheckoutViewData.TotalDueViewData(),
        )

        private val BUY_CTA = CtaState(
            finePrint = "Your card will be charged when you tap Buy",
            isError = false,
            buttonLabel = R.string.buy,
            ctaEnabled = true
        )

        /**
         * Each call returns the same instance, not a fresh copy.
         */
        fun getSampleState(): CheckoutScreenState = SAMPLE_STATE
        fun getSampleStateAlt(): CheckoutScreenState = SAMPLE_STATE_ALT
        fun getSampleStateEmptyPayment(): CheckoutScreenState = SAMPLE_STATE_EMPTY_PAYMENT
    }
}
