package com.weldaza.fma.core.data.remote.service

/**
 * The link is nullable, so callers must handle a response with no link.
 */
data class ContractManagementResponse(

    @sd.c_2("contractManagementLink")
    val contractManagementLink: String?
)
