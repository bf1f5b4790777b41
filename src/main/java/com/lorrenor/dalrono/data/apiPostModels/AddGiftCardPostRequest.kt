/*
 * Request body carrying an optional gift card code, null unless supplied.
 */
package com.lorrenor.dalrono.data.apiPostModels

import kotlinx.serialization.Serializable

@Serializable
data class AddGiftCardPostRequest(
    val code: String? = null
)
