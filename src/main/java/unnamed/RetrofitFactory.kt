package unnamed

import okhttp3.HttpUrl
import okhttp3.OkHttpClient
import po.CallAdapterFactory
import retrofit2.Retrofit
import api.DateConverterFactory

/**
 * The converter factory is registered before the call adapter factory. Retrofit tries each list in
 * registration order.
 */
fun createRetrofit(okHttpClient: OkHttpClient, baseUrl: HttpUrl): Retrofit {
    return Retrofit.Builder()
        .addConverterFactory(DateConverterFactory.factory.create())
        .addCallAdapterFactory(CallAdapterFactory.create())
        .client(okHttpClient)
        .baseUrl(baseUrl)
        .build()
}
