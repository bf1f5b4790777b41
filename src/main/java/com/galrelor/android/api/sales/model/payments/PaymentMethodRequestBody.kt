/*
 * Extends PaymentMethod with an optional location id, which Gson reads and writes under the same
 * JSON key.
 */
package com.galrelor.android.api.sales.model.payments

import java.io.Serializable

import com.google.gson.annotations.SerializedName

data class PaymentMethodRequestBody(
        @SerializedName("intendedPurchaseMasterLocationId")
        var intendedPurchaseMasterLocationId: String? = null,
) : PaymentMethod(), Serializable
