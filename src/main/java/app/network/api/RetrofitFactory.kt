package app.network.api

import okhttp3.HttpUrl
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory

internal object RetrofitFactory {

    @JvmStatic
    fun buildRetrofit(okHttpClient: OkHttpClient, baseUrl: HttpUrl): Retrofit {
        // Retrofit asks converter factories in the order they are added, so Date parameters reach
        // DateStringConverterFactory before the Moshi converter. Kotlin models without a
        // generated adapter are read through kotlin-reflect.
        return Retrofit.Builder()
                .addConverterFactory(DateStringConverterFactory.newConverterFactory())
                .addConverterFactory(MoshiConverterFactory.create(Moshi.Builder().add(KotlinJsonAdapterFactory()).build()))
                .client(okHttpClient)
                .baseUrl(baseUrl)
                .build()
    }
}
