package com.galrelor.domain.dataModels

/** A gift card the user paid with, kept on the device (storage.GiftCardStore). */
class GiftCard {
    var name: String? = null
    var number: String? = null
    var amount: Double = 0.0
    var balance: Double = 0.0
    var siteID: String? = null
    var businessName: String? = null
    var userId: String? = null
}
