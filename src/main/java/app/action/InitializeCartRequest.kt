/*
 * Two cart-initialization request variants; both hold a site, nullable user and optional catalog
 * item, package and payment method.
 */
package app.action

import com.weldaza.fma.model.Appointment
import com.galrelor.android.api.sales.model.payments.PaymentMethod
import com.galrelor.android.api.sales.model.pos.catalog.CatalogItem
import com.galrelor.android.api.sales.model.pos.packages.CatalogPackage

sealed class InitializeCartRequest {
    data class ConnectInitializeCart(
        val siteId: Int,
        val userId: String?,
        val catalogItem: CatalogItem?,
        val catalogPackage: CatalogPackage?,
        val paymentMethod: PaymentMethod?,
    ) : InitializeCartRequest()

    /**
     * Adds location id and appointment; its nullable fields default to null, unlike
     * ConnectInitializeCart, which needs every argument passed.
     */
    data class DalroNoConvertedInitializeCart(
        val siteId: Int,
        val locationId: String,
        val userId: String?,
        val catalogItem: CatalogItem? = null,
        val catalogPackage: CatalogPackage? = null,
        val appointment: Appointment? = null,
        val paymentMethod: PaymentMethod? = null
    ) : InitializeCartRequest()
}
