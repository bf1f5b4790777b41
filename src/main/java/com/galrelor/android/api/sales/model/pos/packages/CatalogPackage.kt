package com.galrelor.android.api.sales.model.pos.packages

import com.galrelor.android.api.sales.model.pos.catalog.CatalogItem
import com.galrelor.android.api.sales.model.pos.catalog.ContractItemMetadataTemplate
import java.io.Serializable
import java.math.BigDecimal

/**
 * A package a site sells (a contract billed over time).
 */
data class CatalogPackage(
    val id: String = "",
    val name: String? = null,
    val description: String? = null,
    val price: BigDecimal? = null,
    val contractTemplate: ContractItemMetadataTemplate? = null,
    /** The pricing options the package is made of. */
    val items: List<CatalogItem> = emptyList(),
    val pricing: Pricing = Pricing(),
) : Serializable {
    /** The list price, the price after the site's deals, and what each later (autopay) payment costs. */
    data class Pricing(
        val basePrice: BigDecimal? = null,
        val discountPrice: BigDecimal? = null,
        val autopayPrice: BigDecimal? = null,
    ) : Serializable

    /** The package is a contract: it comes with a contract template. */
    val isContract: Boolean get() = contractTemplate != null
}
