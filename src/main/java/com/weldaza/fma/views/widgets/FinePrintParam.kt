package com.weldaza.fma.views.widgets

import com.galrelor.android.api.sales.model.pos.catalog.ContractItemMetadataTemplate

/**
 * Data class containing all necessary information for generating fine print/legal text.
 * @param autopayPrice The formatted price
 * @param cancelDestination The destination for cancellation
 * @param contract The contract metadata template
 * @param ctaLabel The button label
 * @param isTaxApplied Whether tax is applied to the price
 */
data class FinePrintParam(
    val autopayPrice: String,
    val cancelDestination: String,
    val contract: ContractItemMetadataTemplate,
    val ctaLabel: String,
    val isTaxApplied: Boolean
)
