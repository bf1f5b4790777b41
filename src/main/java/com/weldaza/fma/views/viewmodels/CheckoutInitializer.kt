package com.weldaza.fma.views.viewmodels

import android.os.Parcelable
import com.galrelor.android.api.sales.model.pos.catalog.CatalogItem
import com.galrelor.android.api.sales.model.pos.packages.CatalogPackage
import json.JsonUtils
import kotlinx.parcelize.Parcelize

/**
 * What CheckoutActivity is started with: the catalog entry to buy, carried as its JSON, and the
 * checkout values.
 */
sealed class CheckoutInitializer : Parcelable {
    abstract val checkoutValues: CheckoutValues

    abstract fun catalogObject(): Any?

    /** A catalog item (a pricing option). */
    sealed class CatalogItemInit : CheckoutInitializer()

    /** A catalog item as its JSON, the form CheckoutActivity.createIntent puts in the intent. */
    @Parcelize
    data class Serialized(val json: String, override val checkoutValues: CheckoutValues) : CatalogItemInit() {
        override fun catalogObject(): Any? = JsonUtils.fromJson(json, CatalogItem::class.java)
    }

    /** A package (a contract), as its JSON. */
    @Parcelize
    data class CatalogPackageInit(val json: String, override val checkoutValues: CheckoutValues) : CheckoutInitializer() {
        override fun catalogObject(): Any? = JsonUtils.fromJson(json, CatalogPackage::class.java)
    }
}
