package com.weldaza.fma.model.enums

import com.galrelor.android.api.sales.model.pos.catalog.CatalogItemOrPackageContainer
import java.math.BigDecimal

/** The orders a location can list its pricing options and packages in. */
enum class CatalogFeedItemPackageSortOrder(private val order: Comparator<CatalogItemOrPackageContainer>) {
    DEALS_FIRST(compareByDescending { it.isDeal }),
    PRICE_ASC(compareBy { it.price ?: BigDecimal.ZERO }),
    PRICE_DESC(compareByDescending { it.price ?: BigDecimal.ZERO }),
    NAME_ASC(compareBy { it.name.orEmpty().lowercase() });

    fun getComparator(): Comparator<CatalogItemOrPackageContainer> = order

    /** This order, and [then] among rows this order ranks equal. */
    fun getComparator(then: Comparator<CatalogItemOrPackageContainer>): Comparator<CatalogItemOrPackageContainer> = order.then(then)

    companion object {
        @JvmStatic
        fun fromName(name: String?): CatalogFeedItemPackageSortOrder? = entries.firstOrNull { it.name.equals(name, ignoreCase = true) }
    }
}
