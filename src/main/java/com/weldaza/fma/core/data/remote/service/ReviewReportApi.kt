package com.weldaza.fma.core.data.remote.service

import params.ReportReviewParams

interface ReviewReportApi {

    /**
     * Posts the report params as the request body; the call returns nothing.
     */
    @qo.o_2("/reviews/classes/report")
    suspend fun reportReview(@qo.a_2 reportReviewParams: ReportReviewParams)
}
