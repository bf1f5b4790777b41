package com.weldaza.fma.core.data.remote.service

import com.weldaza.fma.core.data.remote.model.AccomplishmentsResponse
import com.weldaza.fma.core.data.remote.model.HomeModulesResponse
import com.weldaza.fma.core.data.remote.model.PagedResponse
import com.weldaza.fma.core.data.remote.model.Visit
import com.weldaza.fma.core.data.remote.model.VisitCountResponse

interface UserDataApi {

    @qo.f_2("v1/users/accomplishments")
    suspend fun getAccomplishments(@qo.t_2("ownerId") ownerId: Int): AccomplishmentsResponse

    /**
     * The map adds arbitrary query filters; each orderBy entry becomes a repeated orderBy
     * parameter.
     */
    @qo.f_2("v1/users/{userId}/visits")
    suspend fun getVisits(
        @qo.s_2("userId") userId: String,
        @qo.u visitsRequest: Map<String, String>,
        @qo.t_2("orderBy") orderBy: List<String>
    ): PagedResponse<Visit>

    /**
     * Extra filters come from the map as query parameters.
     */
    @qo.f_2("v1/users/{userId}/class-visits/count")
    suspend fun getVisitCount(
        @qo.s_2("userId") userId: String,
        @qo.u visitCountRequest: Map<String, String>
    ): VisitCountResponse

    /**
     * gymId goes in the path as a Long while userId is sent as a query parameter.
     */
    @qo.f_2("v1/home/modules/{gymId}")
    suspend fun getHomeModules(@qo.s_2("gymId") gymId: Long, @qo.t_2("userId") userId: String): HomeModulesResponse
}
