package com.galrelor.android.auth.okhttp.domain.model

/** The app as a client of the identity server: its id, the token endpoint and the scopes it asks. */
data class ClientConfiguration(
    val clientId: String,
    val tokenEndpoint: String,
    val scope: String,
)
