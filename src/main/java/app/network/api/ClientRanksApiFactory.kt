/*
 * Builds a ProgressTrackingService from the Retrofit instance that RetrofitFactory configures with
 * the given client and base URL.
 */
package app.network.api

import okhttp3.HttpUrl
import okhttp3.OkHttpClient

internal object ClientRanksApiFactory {

    @JvmStatic
    fun create(okHttpClient: OkHttpClient, baseUrl: HttpUrl): ProgressTrackingService {
        return RetrofitFactory.buildRetrofit(okHttpClient, baseUrl)
            .create(ProgressTrackingService::class.java)
    }
}
