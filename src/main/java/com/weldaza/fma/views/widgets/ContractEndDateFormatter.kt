package com.weldaza.fma.views.widgets

import com.galrelor.android.api.sales.model.pos.catalog.ContractItemMetadataTemplate

/**
 * Functional interface for formatting contract end dates.
 */
fun interface ContractEndDateFormatter {
    /**
     * Implementations return an empty string when a contract has no end date.
     */
    fun formatEndDate(contract: ContractItemMetadataTemplate): String
}
