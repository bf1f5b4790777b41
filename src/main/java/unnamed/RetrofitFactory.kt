package unnamed

import okhttp3.HttpUrl
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory
import app.network.api.DateStringConverterFactory

/**
 * The date converter factory is registered before the Moshi converter factory. Retrofit tries the
 * factories in registration order.
 */
fun createRetrofit(okHttpClient: OkHttpClient, baseUrl: HttpUrl): Retrofit {
    return Retrofit.Builder()
        .addConverterFactory(DateStringConverterFactory.newConverterFactory())
        .addConverterFactory(MoshiConverterFactory.create())
        .client(okHttpClient)
        .baseUrl(baseUrl)
        .build()
}
