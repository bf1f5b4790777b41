/*
 * Streams catalog items for a products query from a required data source.
 */
package app.profile.api

import query.ProductsQuery
import com.galrelor.android.api.sales.model.pos.catalog.CatalogItem
import kotlinx.coroutines.flow.Flow

interface ProductRepository {
    fun observeProducts(param: ProductsQuery, source: DataSource2): Flow<List<CatalogItem>>
}
