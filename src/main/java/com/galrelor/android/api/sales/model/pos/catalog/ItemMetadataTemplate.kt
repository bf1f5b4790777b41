package com.galrelor.android.api.sales.model.pos.catalog

import java.io.Serializable

/**
 * A named set of extra fields on a catalog item (e.g. the "ContractItem" template, whose
 * "IsAutoPayItem" field says whether the item is paid again on each autopay).
 */
data class ItemMetadataTemplate(
    val templateName: String? = null,
    val fields: Map<String, String>? = null,
) : Serializable
