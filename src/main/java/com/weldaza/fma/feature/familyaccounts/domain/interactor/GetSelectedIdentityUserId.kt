package com.weldaza.fma.feature.familyaccounts.domain.interactor

import android.util.Base64
import com.galrelor.data.services.AuthManager
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.weldaza.fma.core.domain.UseCase2
import com.weldaza.fma.feature.authentication.domain.IdentityUserId
import kotlinx.coroutines.runBlocking

/**
 * The user the app books for: the chosen family member, else the signed-in user, whose id is the
 * subject of their token. Null when nobody is signed in.
 */
class GetSelectedIdentityUserId(
    private val authManager: AuthManager,
    private val familyAccountInteractor: FamilyAccountInteractor,
) : UseCase2<Unit, IdentityUserId?> {

    override suspend fun invoke(param: Unit): IdentityUserId? {
        val self = signedInUserId() ?: return null
        return familyAccountInteractor(Unit)?.let { IdentityUserId(it) } ?: self
    }

    /** The same, waited for: for Java screens, off the main thread. */
    fun execute(): IdentityUserId? = runBlocking { invoke(Unit) }

    /** The signed-in user themselves, whom they act for or not. */
    fun signedInUserId(): IdentityUserId? {
        val token = authManager.getAccessToken() ?: return null
        val jwt = token.idToken ?: token.accessToken ?: return null
        return subjectOf(jwt)?.let { IdentityUserId(it) }
    }

    private fun subjectOf(jwt: String): String? = runCatching {
        val payload = jwt.split('.')[1]
        val json = String(Base64.decode(payload, Base64.URL_SAFE or Base64.NO_PADDING or Base64.NO_WRAP))
        (JsonParser.parseString(json) as JsonObject).get("sub")?.asString
    }.getOrNull()
}
