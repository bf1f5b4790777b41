package query

import com.weldaza.fma.core.domain.SiteId

/**
 * Asks for the products (pricing options) one site sells, those of [categoryId] when given.
 */
data class ProductsQuery(val siteId: SiteId, val categoryId: String? = null)
