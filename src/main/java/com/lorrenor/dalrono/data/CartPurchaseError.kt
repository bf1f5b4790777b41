/*
 * Serializable error entry; decoding needs a code, but the message may be missing.
 */
package com.lorrenor.dalrono.data

import kotlinx.serialization.Serializable

@Serializable
data class CartPurchaseError(
    private val code: String,
    private val message: String? = null,
) {

}
