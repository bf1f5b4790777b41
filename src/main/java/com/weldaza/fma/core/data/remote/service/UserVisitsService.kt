package com.weldaza.fma.core.data.remote.service

import request.CancelVisitRequest
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Path

interface UserVisitsService {
    @POST("v1/visits/{visitId}/cancel")
    suspend fun cancelVisit(@Header("siteId") siteId: String, @Path("visitId") visitId: Long, @Body request: CancelVisitRequest)
}
