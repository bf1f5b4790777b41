package com.galrelor.android.api.sales.model.payments

import java.io.Serializable

import sd.c_2

/**
 * Serialized under the name intendedPurchaseMasterLocationId; null by default so the body can be
 * built empty.
 */
data class PaymentMethodRequestBody(
        @c_2("intendedPurchaseMasterLocationId")
        var intendedPurchaseMasterLocationId: String? = null,
) : PaymentMethod(), Serializable
