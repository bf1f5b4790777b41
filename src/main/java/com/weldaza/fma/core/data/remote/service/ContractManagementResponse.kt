/*
 * Gson body of the contract-link call; the link may be null.
 */
package com.weldaza.fma.core.data.remote.service

data class ContractManagementResponse(

    @com.google.gson.annotations.SerializedName("contractManagementLink")
    val contractManagementLink: String?
)
