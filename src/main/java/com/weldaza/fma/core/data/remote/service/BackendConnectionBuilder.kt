package com.weldaza.fma.core.data.remote.service

import android.net.Uri
import java.net.HttpURLConnection
import java.net.URL
import net.openid.appauth.AppAuthConfiguration
import net.openid.appauth.connectivity.ConnectionBuilder
import norsator.EndpointHolder

/**
 * Opens AppAuth's connections (discovery, token exchange) to the identity server at the backend
 * the app is set to, with AppAuth's time-outs. AppAuth's default builder takes https only; this one
 * takes the backend setting's scheme too.
 */
object BackendConnectionBuilder : ConnectionBuilder {
    private const val TIMEOUT_MS = 15_000

    override fun openConnection(uri: Uri): HttpURLConnection =
        (URL(uri.toString()).openConnection() as HttpURLConnection).apply {
            connectTimeout = TIMEOUT_MS
            readTimeout = TIMEOUT_MS
            instanceFollowRedirects = false
        }

    /** AppAuth's settings for the backend: this builder, and the issuer check for its scheme. */
    fun appAuthConfiguration(): AppAuthConfiguration = AppAuthConfiguration.Builder()
        .setConnectionBuilder(this)
        .setSkipIssuerHttpsCheck(!EndpointHolder.getEndpoint().baseUrl.startsWith("https:"))
        .build()
}
