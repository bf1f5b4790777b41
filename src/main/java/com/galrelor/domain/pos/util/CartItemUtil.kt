package com.galrelor.domain.pos.util

import com.galrelor.android.api.sales.model.pos.cart.Cart
import com.galrelor.android.api.sales.model.pos.catalog.CatalogFeedResponse
import com.galrelor.android.api.sales.model.pos.catalog.CatalogItemOrPackageContainer
import com.galrelor.android.api.sales.model.pos.packages.CartPackage
import com.galrelor.android.api.sales.model.pos.packages.CatalogPackage
import metadata.ItemMetadataHelper

object CartItemUtil {
    /** The feed's pricing options, then its packages, as one list (empty for no feed). */
    @JvmStatic
    fun getListFromCatalogFeedResponse(response: CatalogFeedResponse?): MutableList<CatalogItemOrPackageContainer> {
        val list = ArrayList<CatalogItemOrPackageContainer>()
        response?.items?.forEach { list.add(CatalogItemOrPackageContainer(item = it)) }
        response?.packages?.forEach { list.add(CatalogItemOrPackageContainer(`package` = it)) }
        return list
    }

    /** The package has an item paid once, not on each autopay. */
    @JvmStatic
    fun hasOneTimeItems(catalogPackage: CatalogPackage): Boolean = catalogPackage.items.any { !ItemMetadataHelper.isAutoPayItem(it) }

    /** The cart's package has an item paid once beside the contract. */
    @JvmStatic
    fun hasOneTimeItems(cart: Cart?, cartPackage: CartPackage?): Boolean =
        cartPackage?.catalogPackage?.let(::hasOneTimeItems) ?: false
}
