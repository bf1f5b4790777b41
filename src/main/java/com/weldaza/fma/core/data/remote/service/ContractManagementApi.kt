/*
 * Retrofit endpoint that fetches a contract-management link for an owner, sending the site id as a
 * SiteId header rather than in the path.
 */
package com.weldaza.fma.core.data.remote.service

interface ContractManagementApi {

    @retrofit2.http.GET("v1/users/site-client/contracts/link")
    suspend fun getContractLink(
        @retrofit2.http.Query("OwnerId") ownerId: Int,
        @retrofit2.http.Header("SiteId") siteId: String
    ): ContractManagementResponse
}
