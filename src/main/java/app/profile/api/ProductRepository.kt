package app.profile.api

import query.ProductsQuery
import com.weldaza.fma.core.domain.ProductItem
import kotlinx.coroutines.flow.Flow

/**
 * The caller must pick a source; there is no default.
 */
interface ProductRepository {
    fun observeProducts(param: ProductsQuery, source: DataSource2): Flow<List<ProductItem>>
}
