package app.network.api

import okhttp3.HttpUrl
import okhttp3.OkHttpClient
import retrofit2.Retrofit

internal object RetrofitFactory {

    @JvmStatic
    fun buildRetrofit(okHttpClient: OkHttpClient, baseUrl: HttpUrl): Retrofit {
        // Retrofit asks converter factories in the order they are added, so Date parameters reach
        // DateStringConverterFactory before po.a_2.a().
        return Retrofit.Builder()
                .addConverterFactory(DateStringConverterFactory.newConverterFactory())
                .addConverterFactory(po.a_2.a())
                .client(okHttpClient)
                .baseUrl(baseUrl)
                .build()
    }
}
