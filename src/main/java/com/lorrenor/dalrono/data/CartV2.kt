package com.lorrenor.dalrono.data

import kotlinx.serialization.Serializable

/**
 * A Consumer Platform cart: its items, the discounts, gift cards and payment methods applied to
 * it, the totals the platform computed and the reference details (location, pricing options,
 * the client's stored payment methods) its ids point at. status holds a CartStatus key.
 */
@Serializable
data class CartV2(
    var id: String? = null,
    var status: String? = null,
    var locationId: String? = null,
    var authorizationChallenge: String? = null,
    var items: ArrayList<Items> = arrayListOf(),
    var discounts: ArrayList<CartDiscount> = arrayListOf(),
    var giftCards: ArrayList<GiftCard> = arrayListOf(),
    var selectedPaymentMethods: ArrayList<SelectedPaymentMethods> = arrayListOf(),
    var referenceDetails: ReferenceDetails? = ReferenceDetails(),
    var totals: Totals? = Totals(),
)
