package com.galrelor.android.api.identity

import app.network.api.RetrofitFactory
import okhttp3.HttpUrl
import okhttp3.OkHttpClient

/** The identity server's links of a user to their client records at the sites. */
interface BusinessLinksApi

fun createBusinessLinksApi(okHttpClient: OkHttpClient, url: HttpUrl): BusinessLinksApi =
    RetrofitFactory.buildRetrofit(okHttpClient, url).create(BusinessLinksApi::class.java)
