package com.weldaza.fma.core.data.remote.service

import com.weldaza.fma.core.data.remote.model.ConnectStaffResponse
import retrofit2.Response

interface StudioStaffApi {

    /**
     * Paged fetch; offset and limit are sent as request.page query keys.
     */
    @qo.f_2("rest/v3/Studios/{studioId}/Staff")
    suspend fun getStudioStaff(
        @qo.s_2("studioId") studioId: String,
        @qo.t_2("request.page.limit") requestPageLimit: Int,
        @qo.t_2("request.page.offset") requestPageOffset: Int
    ): Response<ConnectStaffResponse>
}
