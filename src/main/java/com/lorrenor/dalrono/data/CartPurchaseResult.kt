/*
 * Serializable purchase outcome with an optional status and an errors list that defaults to empty.
 */
package com.lorrenor.dalrono.data

import kotlinx.serialization.Serializable

@Serializable
data class CartPurchaseResult(
    private val status: String? = null,
    private val errors: ArrayList<CartPurchaseError> = ArrayList()
) {

}
