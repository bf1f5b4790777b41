/*
 * Request body that holds one promo code string, encoded with kotlinx.serialization.
 */
package com.lorrenor.dalrono.data.apiPostModels

import kotlinx.serialization.Serializable

@Serializable
class AddPromoCodePostRequest(
    private val promoCode: String
)
