/*
 * Posts a class-review report as the request body; the call returns Unit, so it yields no data and
 * a non-success status throws.
 */
package com.weldaza.fma.core.data.remote.service

import params.ReportReviewParams
import retrofit2.http.Body
import retrofit2.http.POST

interface ReviewReportApi {

    @POST("/reviews/classes/report")
    suspend fun reportReview(@Body reportReviewParams: ReportReviewParams)
}
