package com.weldaza.fma.core.data.remote.service

import auth.model.MigrateUserRequest
import com.weldaza.fma.feature.authentication.domain.interactor.LoginSettings
import com.weldaza.fma.feature.authentication.domain.interactor.MigrationUser
import request.VerificationParams
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST

/** The identity server's own API (under the identity/ base). */
interface IdentityApi {
    /** Which social sign-ins the studio offers. */
    @GET("api/login-settings")
    suspend fun getLoginSettings(): LoginSettings

    /** Sends the verification email again; answers a confirmation text. */
    @POST("api/verification-email")
    suspend fun sendVerificationEmail(@Body params: VerificationParams): VerificationEmailResponse

    /** Creates an identity account (the migration's new sign-in). */
    @POST("api/accounts")
    suspend fun createAccount(@Body request: MigrateUserRequest): CreatedAccount

    /** The older account a migration token stands for. */
    @GET("api/migration/user")
    suspend fun getMigrationUser(@Header("Authorization") authorization: String): MigrationUser
}

data class VerificationEmailResponse(val message: String?)

/** The account the identity server created. */
data class CreatedAccount(
    val id: String,
    val email: String,
    val firstName: String,
    val lastName: String,
    val countryCode: String,
)
