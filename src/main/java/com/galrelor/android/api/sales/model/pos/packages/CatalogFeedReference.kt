package com.galrelor.android.api.sales.model.pos.packages

/** A catalog feed the server prepared for a search, and for how many seconds it can be paged. */
data class CatalogFeedReference(
    val catalogFeedId: String? = null,
    val expiresIn: Int = 0,
)
