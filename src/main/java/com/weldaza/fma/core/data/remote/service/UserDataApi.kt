/*
 * Retrofit endpoints for a user's accomplishments, visit history, class-visit count and
 * home-screen modules. Every call returns its parsed model directly, so a non-success status
 * throws rather than being returned.
 */
package com.weldaza.fma.core.data.remote.service

import com.weldaza.fma.core.data.remote.model.AccomplishmentsResponse
import com.weldaza.fma.core.data.remote.model.HomeModulesResponse
import com.weldaza.fma.core.data.remote.model.PagedResponse
import com.weldaza.fma.core.data.remote.model.Visit
import com.weldaza.fma.core.data.remote.model.VisitCountResponse
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.QueryMap

interface UserDataApi {

    @GET("v1/users/accomplishments")
    suspend fun getAccomplishments(@Query("ownerId") ownerId: Int): AccomplishmentsResponse

    /**
     * Filters arrive as a free map of query keys and values; orderBy is a list, which Retrofit
     * sends as one repeated orderBy parameter per entry, for example orderBy=a&orderBy=b.
     */
    @GET("v1/users/{userId}/visits")
    suspend fun getVisits(
        @Path("userId") userId: String,
        @QueryMap visitsRequest: Map<String, String>,
        @Query("orderBy") orderBy: List<String>
    ): PagedResponse<Visit>

    @GET("v1/users/{userId}/class-visits/count")
    suspend fun getVisitCount(
        @Path("userId") userId: String,
        @QueryMap visitCountRequest: Map<String, String>
    ): VisitCountResponse

    @GET("v1/home/modules/{gymId}")
    suspend fun getHomeModules(@Path("gymId") gymId: Long, @Query("userId") userId: String): HomeModulesResponse
}
