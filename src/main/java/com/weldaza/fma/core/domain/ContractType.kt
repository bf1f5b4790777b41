package com.weldaza.fma.core.domain

/**
 * Which studio's videos the Video tab shows: none (the standard contract, no Video tab), the
 * studio of the location the user has chosen, or one fixed studio.
 */
sealed class ContractType {
    object Disabled : ContractType()
    object UseSelectedLocation : ContractType()
    data class Studio(val id: Long) : ContractType()
}
