/*
 * Builds an AppointmentMetricsApi from the Retrofit instance that RetrofitFactory configures with
 * the given OkHttp client and base URL.
 */
package app.network.api

import okhttp3.HttpUrl
import okhttp3.OkHttpClient

/**
 * Creates an instance of the [AppointmentMetricsApi]
 */
internal object AppointmentMetricsApiFactory {

    @JvmStatic
    fun create(okHttpClient: OkHttpClient, baseUrl: HttpUrl): AppointmentMetricsApi {
        return RetrofitFactory.buildRetrofit(okHttpClient, baseUrl)
            .create(AppointmentMetricsApi::class.java)
    }
}
