/*
 * Add-to-cart requests for a site and nullable user, given either a full catalog item or a product
 * id with an optional quantity.
 */
package app.action

import com.galrelor.android.api.sales.model.pos.catalog.CatalogItem

sealed class ConnectAddItem {

  data class Request2(
    val siteId: Int,
    val userId: String?,
    val catalogItem: CatalogItem,
  ) : ConnectAddItem()

  data class ByProductId(
    val siteId: Int,
    val userId: String?,
    val productId: Int,
    val quantity: Int?
  ) : ConnectAddItem()
}
