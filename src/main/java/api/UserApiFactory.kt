/*
 * Builds a UserApi the same way: a Retrofit from RetrofitFactory on the given client and base URL,
 * then a generated implementation.
 */
package api

import app.network.api.RetrofitFactory
import okhttp3.HttpUrl
import okhttp3.OkHttpClient

/**
 * Factory function to create UserApi instance
 */
fun createUserApi(
    okHttpClient: OkHttpClient,
    baseUrl: HttpUrl
): UserApi {
    val retrofit = RetrofitFactory.buildRetrofit(okHttpClient, baseUrl)
    return retrofit.create(UserApi::class.java)
}
