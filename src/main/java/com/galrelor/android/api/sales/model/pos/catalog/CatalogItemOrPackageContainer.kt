package com.galrelor.android.api.sales.model.pos.catalog

import com.galrelor.android.api.sales.model.pos.packages.CatalogPackage
import java.math.BigDecimal

/** One row of a catalog feed: a pricing option or a package. */
data class CatalogItemOrPackageContainer(
    val item: CatalogItem? = null,
    val `package`: CatalogPackage? = null,
) {
    val price: BigDecimal? get() = item?.let { it.salePrice ?: it.price } ?: `package`?.price

    /** A pricing option sold below its price. */
    val isDeal: Boolean get() = item?.salePrice != null && item.price != null && item.salePrice < item.price

    val name: String? get() = item?.name ?: `package`?.name
}
