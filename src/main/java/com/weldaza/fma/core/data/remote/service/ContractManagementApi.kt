package com.weldaza.fma.core.data.remote.service

interface ContractManagementApi {

    /**
     * SiteId travels as a header while OwnerId is a query parameter.
     */
    @qo.f_2("v1/users/site-client/contracts/link")
    suspend fun getContractLink(
        @qo.t_2("OwnerId") ownerId: Int,
        @qo.i_2("SiteId") siteId: String
    ): ContractManagementResponse
}
