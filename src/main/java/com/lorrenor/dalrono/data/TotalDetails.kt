package com.lorrenor.dalrono.data

import kotlinx.serialization.Serializable

/**
 * What the totals are made of: each tax, fee, discount and payment source.
 */
@Serializable
data class TotalDetails(
    val taxes: ArrayList<TotalTaxDetails> = arrayListOf(),
    val fees: ArrayList<TotalFeeDetails> = arrayListOf(),
    val discounts: ArrayList<TotalDiscountDetails> = arrayListOf(),
    val paymentSources: ArrayList<TotalPaymentSourceDetails> = arrayListOf(),
)
