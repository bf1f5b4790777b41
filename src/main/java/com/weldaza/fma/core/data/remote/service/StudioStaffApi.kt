/*
 * Retrofit endpoints for a studio's staff: one page of staff, bounded by the limit and offset
 * query values, or a single member by id. The list call keeps the Response wrapper, while the
 * single-member call returns the parsed model directly and so throws on a non-success status.
 */
package com.weldaza.fma.core.data.remote.service

import com.weldaza.fma.core.data.remote.model.ConnectStaffModel
import com.weldaza.fma.core.data.remote.model.ConnectStaffResponse
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

interface StudioStaffApi {

    @GET("rest/v3/Studios/{studioId}/Staff")
    suspend fun getStudioStaff(
        @Path("studioId") studioId: String,
        @Query("request.page.limit") requestPageLimit: Int,
        @Query("request.page.offset") requestPageOffset: Int
    ): Response<ConnectStaffResponse>

    /** One staff member of the studio, e.g. for the coach's screen. */
    @GET("rest/v3/Studios/{studioId}/Staff/{staffId}")
    suspend fun getStaffMember(
        @Path("studioId") studioId: String,
        @Path("staffId") staffId: Long
    ): ConnectStaffModel
}
