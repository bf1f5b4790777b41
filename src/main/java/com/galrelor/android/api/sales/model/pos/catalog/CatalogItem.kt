package com.galrelor.android.api.sales.model.pos.catalog

import java.io.Serializable
import java.math.BigDecimal

/**
 * Something a site sells (a pricing option: a class pack, a drop-in, a session) at its price.
 */
data class CatalogItem(
    val id: String = "",
    val itemId: Int? = null,
    val name: String? = null,
    val description: String? = null,
    val categoryId: String? = null,
    val price: BigDecimal? = null,
    val salePrice: BigDecimal? = null,
    /** The classes one unit of this pricing option pays for. */
    val sessionCount: Int = 1,
    /** What the option pays for ("Class", "Appointment"): the type of its program. */
    val type: String? = null,
    /** The name of the program (service category) whose visits it pays for. */
    val program: String? = null,
    /** How often it is paid: once, or each period of an autopay ("Monthly"). */
    val paymentOccurrence: String? = null,
    /** The item's metadata templates (e.g. "ContractItem", for an item sold in a contract). */
    val metadataTemplates: List<ItemMetadataTemplate>? = null,
) : Serializable
