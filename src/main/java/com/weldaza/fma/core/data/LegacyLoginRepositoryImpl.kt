package com.weldaza.fma.core.data

import app.http.errors.AccessTokenResult
import app.profile.api.TokenManager
import auth.LoginCredentialsParam
import auth2.AuthTokenFactory
import com.galrelor.android.auth.okhttp.domain.interactor.result.HttpException
import com.galrelor.android.auth.okhttp.domain.model.AccessToken
import com.galrelor.android.auth.okhttp.domain.model.ClientConfiguration
import com.weldaza.fma.core.data.remote.exception.LoginAttemptException
import com.weldaza.fma.core.domain.LoginErrorReason
import domain.LegacyLoginRepository
import grant.TokenGrant
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONException
import org.json.JSONObject
import query.SaveTokenParam

/**
 * Signs in with the password grant at the identity server's token endpoint and keeps the token.
 * A refusal's body says why: {"error": ..., "reason": ..., "migration": {...}}.
 */
class LegacyLoginRepositoryImpl(
    private val authTokenFactory: AuthTokenFactory,
    private val tokenManager: TokenManager,
    private val clientConfiguration: () -> ClientConfiguration,
) : LegacyLoginRepository {

    override suspend fun login(credentials: LoginCredentialsParam): AccessToken = withContext(Dispatchers.IO) {
        val grant = TokenGrant.Password(credentials.username, credentials.password)
        when (val result = authTokenFactory.createAuthToken(grant, clientConfiguration())) {
            is AccessTokenResult.SuccessResult -> result.token.also { tokenManager.saveToken(SaveTokenParam(it)) }
            is AccessTokenResult.ErrorResult -> throw LoginAttemptException(reasonFor(result.error), result.error)
        }
    }

    private fun reasonFor(error: Exception): LoginErrorReason = when {
        error is IOException -> LoginErrorReason.RequestFailed
        error !is HttpException -> LoginErrorReason.Other(error.message.orEmpty())
        error.httpCode >= 500 -> LoginErrorReason.ServiceUnavailable
        else -> try {
            reasonFor(JSONObject(error.errorBody))
        } catch (e: JSONException) {
            LoginErrorReason.UnexpectedResponse
        }
    }

    private fun reasonFor(body: JSONObject): LoginErrorReason = when (body.optString("reason")) {
        "InvalidCredentials" -> LoginErrorReason.InvalidCredentials
        "AccountLocked" -> LoginErrorReason.AccountLocked
        "Unverified" -> LoginErrorReason.Unverified
        "ManualMigrationRequired" -> LoginErrorReason.ManualMigrationRequired
        "MigrationRequired" -> body.getJSONObject("migration").let {
            LoginErrorReason.MigrationRequired(
                email = it.getString("email"),
                token = it.getString("token"),
                siteId = it.getLong("siteId"),
                userId = it.getString("userId"),
            )
        }
        else -> if (body.optString("error") == "invalid_grant") LoginErrorReason.InvalidCredentials
        else LoginErrorReason.Other(body.optString("error_description", body.optString("error")))
    }
}
