package com.weldaza.fma.core.domain

import android.util.Base64
import com.google.gson.Gson
import com.google.gson.JsonObject

/** The registered claims of a JWT payload. */
interface JwtClaims {
    val issuer: String
    val subject: String
    val audience: List<String>
    val expiresAt: String
    val notBefore: String?
    val issuedAt: String?
    val id: String?
}

/** A JWT's header and its payload read as [T]. */
data class Jwt<T>(val header: JsonObject, val payload: T)

/**
 * Reads a JWT (header.payload.signature, each part base64url JSON). The signature is not checked:
 * the app only reads what its own identity server issued to it.
 */
object JwtDecoder {
    fun <T> decode(token: String, gson: Gson, payloadType: Class<T>): Jwt<T> {
        val parts = token.split('.')
        require(parts.size == 3) { "Not a JWT" }
        return Jwt(
            header = gson.fromJson(parts[0].decodePart(), JsonObject::class.java),
            payload = gson.fromJson(parts[1].decodePart(), payloadType),
        )
    }

    private fun String.decodePart() =
        String(Base64.decode(this, Base64.URL_SAFE or Base64.NO_PADDING or Base64.NO_WRAP), Charsets.UTF_8)
}
