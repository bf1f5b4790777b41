/*
 * Two cart-add request bodies share one sealed parent, so a caller sends either a timed service
 * booking with optional addons or a pricing option with a quantity.
 */
package com.lorrenor.dalrono.data.apiPostModels

import kotlinx.serialization.Serializable

sealed class AddCartItemPostRequest {
    @Serializable
    data class AddServiceRequest(
        val appointmentServiceId: String,
        val staffSpecificationId: String,
        val startDateTime: String,
        val addons: Array<String>?
    ) : AddCartItemPostRequest()

    @Serializable
    data class AddPurchaseOptionRequest(
        val pricingOptionId: String,
        val quantity: Int
    ) : AddCartItemPostRequest()
}
