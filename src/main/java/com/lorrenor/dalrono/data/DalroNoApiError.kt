package com.lorrenor.dalrono.data

import kotlinx.serialization.Serializable

/**
 * The error body the Consumer Platform sends with a 400 or 5xx; cart is the cart as it stands
 * when the request concerned one (an expired cart, for example).
 */
@Serializable
data class DalroNoApiError(
    val code: String? = null,
    val message: String? = null,
    val cart: CartV2? = null,
)
