package com.weldaza.fma.core.domain

import java.io.Serializable

/** A category of the location's catalog on the Buy tab; [type] is "PricingOptions" or "Contracts". */
data class PricingCategory(
    val id: String,
    val name: String,
    val type: String,
) : Serializable {
    val isContracts: Boolean get() = type == "Contracts"
}
