package com.galrelor.domain.pos.util

import com.galrelor.android.api.sales.model.pos.catalog.CatalogFeedResponse
import com.galrelor.android.api.sales.model.pos.catalog.CatalogItemOrPackageContainer

object CartItemUtil {
    /** The feed's pricing options, then its packages, as one list (empty for no feed). */
    @JvmStatic
    fun getListFromCatalogFeedResponse(response: CatalogFeedResponse?): MutableList<CatalogItemOrPackageContainer> {
        val list = ArrayList<CatalogItemOrPackageContainer>()
        response?.items?.forEach { list.add(CatalogItemOrPackageContainer(item = it)) }
        response?.packages?.forEach { list.add(CatalogItemOrPackageContainer(`package` = it)) }
        return list
    }

    /** The cart charges items once beside the contract (a fee, a first pass), not only the package. */
    @JvmStatic
    @Suppress("UNUSED_PARAMETER")
    fun hasOneTimeItems(cart: com.galrelor.android.api.sales.model.pos.cart.Cart?, cartPackage: com.galrelor.android.api.sales.model.pos.packages.CartPackage?): Boolean =
        cart?.items.orEmpty().isNotEmpty()
}
