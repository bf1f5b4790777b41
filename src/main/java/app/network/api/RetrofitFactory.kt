package app.network.api

import okhttp3.HttpUrl
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory

internal object RetrofitFactory {

    @JvmStatic
    fun buildRetrofit(okHttpClient: OkHttpClient, baseUrl: HttpUrl): Retrofit {
        // Retrofit asks converter factories in the order they are added, so Date parameters reach
        // DateStringConverterFactory before the Moshi converter.
        return Retrofit.Builder()
                .addConverterFactory(DateStringConverterFactory.newConverterFactory())
                .addConverterFactory(MoshiConverterFactory.create())
                .client(okHttpClient)
                .baseUrl(baseUrl)
                .build()
    }
}
