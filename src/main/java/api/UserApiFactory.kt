package api

import network.retrofit
import okhttp3.HttpUrl
import okhttp3.OkHttpClient

/**
 * Factory function to create UserApi instance
 */
fun createUserApi(
    okHttpClient: OkHttpClient,
    baseUrl: HttpUrl
): UserApi {
    val retrofit = retrofit(okHttpClient, baseUrl)
    return retrofit.create(UserApi::class.java)
}
