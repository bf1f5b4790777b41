package com.galrelor.connect.api.model

/** One purchase of the user at a site; the date is ISO. */
data class GetPurchaseHistoryResponse(
    val id: Long,
    val name: String?,
    val purchaseDate: String?,
    val price: Double?,
)
