/*
 * Holds one serializable cart entry whose appointment, class-instance and pricing-option fields
 * sit side by side in one mutable record.
 */
package com.lorrenor.dalrono.data

import kotlinx.serialization.Serializable

/**
 * Every property has a default, so JSON lacking a key decodes to null or an empty list.
 */
@Serializable
data class Items(
    var cartItemId: String? = null,
    var itemType: String? = null,
    var appointmentServiceId: String? = null,
    var staffSpecificationId: String? = null,
    var staffRequested: Boolean? = null,
    var addOns: ArrayList<String> = ArrayList(),
    var startDateTime: String? = null,
    var pricingOptionId: String? = null,
    var quantity: Int? = null,
    var classInstanceId: String? = null,
    var spotNumber: Int? = null,
    var waitlist: Boolean? = null,
    var discounts: ArrayList<PricingOptionItemDiscount> = ArrayList()
)
