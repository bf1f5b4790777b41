/*
 * Builds an EnrollmentScheduleApi: a Retrofit from RetrofitFactory on the given client and base
 * URL generates the interface implementation.
 */
package api

import app.network.api.RetrofitFactory
import okhttp3.HttpUrl
import okhttp3.OkHttpClient

/**
 * Factory function to create EnrollmentScheduleApi instance
 */
fun createEnrollmentScheduleApi(
    okHttpClient: OkHttpClient,
    baseUrl: HttpUrl
): EnrollmentScheduleApi {
    val retrofit = RetrofitFactory.buildRetrofit(okHttpClient, baseUrl)
    return retrofit.create(EnrollmentScheduleApi::class.java)
}
