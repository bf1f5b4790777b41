package com.weldaza.fma.feature.login

import app.auth.model.PasswordError
import auth.LoginCredentialsParam
import com.galrelor.android.auth.okhttp.domain.interactor.param.TokenStorage
import com.galrelor.android.auth.okhttp.domain.model.ClientConfiguration
import com.weldaza.fma.core.data.LegacyLoginRepositoryImpl
import com.weldaza.fma.core.data.remote.exception.LoginAttemptException
import com.weldaza.fma.core.domain.LoginErrorReason
import com.weldaza.fma.core.feature.auth.domain.service.PasswordValidator
import com.weldaza.fma.feature.authentication.domain.PasswordValidationResult
import com.weldaza.fma.feature.authentication.domain.interactor.MigrationValidation
import domain.LegacyLoginRepository
import domain.ValidationInput
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The rules and refusals the sign-in screens rest on. */
@RunWith(RobolectricTestRunner::class)
class SignInRulesTest : SignInTestSupport() {

    @Test
    fun `the migration form's email rule, and each password rule as the form's error`() {
        val validation = MigrationValidation(PasswordValidator())
        assertEquals(emptyList<PasswordError>(), validation(ValidationInput.Email(" jo@example.com ")))
        assertEquals(listOf(PasswordError.Unknown("")), validation(ValidationInput.Email("")))
        assertEquals(listOf(PasswordError.Unknown("jo at example.com")), validation(ValidationInput.Email("jo at example.com")))

        fun password(value: String) = validation(ValidationInput.Password(value))
        assertEquals(
            listOf(
                PasswordError.Missing, PasswordError.TooShort, PasswordError.PasswordInvalid(PasswordValidationResult.MissingLowercase),
                PasswordError.NoUppercase, PasswordError.NoDigit
            ),
            password("")
        )
        assertEquals(emptyList<PasswordError>(), password("Abcdefg1"))
    }

    @Test
    fun `a refused sign-in says why and stores no token`() {
        fun reason(email: String, password: String, repository: LegacyLoginRepository = get()) = try {
            runBlocking { repository.login(LoginCredentialsParam(email, password)) }
            null
        } catch (e: LoginAttemptException) {
            e.reason
        }

        assertEquals(LoginErrorReason.InvalidCredentials, reason("client@example.com", "Punch12345"))
        assertEquals(LoginErrorReason.InvalidCredentials, reason("nobody@example.com", "Punch1234"))
        assertEquals(LoginErrorReason.Unverified, reason("unverified@example.com", "Punch1234"))
        assertEquals(LoginErrorReason.ManualMigrationRequired, reason("old@example.com", "Old12345"))
        assertEquals(
            LoginErrorReason.MigrationRequired("legacy@example.com", "migration-7003", 36601, "7003"),
            reason("legacy@example.com", "Legacy123")
        )
        val unreachable = LegacyLoginRepositoryImpl(get(), get()) {
            ClientConfiguration("bma-android", "http://127.0.0.1:1/identity/connect/token", "openid")
        }
        assertEquals(LoginErrorReason.RequestFailed, reason("client@example.com", "Punch1234", unreachable))
        val notTheTokenEndpoint = LegacyLoginRepositoryImpl(get(), get()) {
            ClientConfiguration("bma-android", "${backend.url}identity/connect/nothing", "openid")
        }
        assertEquals(LoginErrorReason.Other(""), reason("client@example.com", "Punch1234", notTheTokenEndpoint))
        assertNull(get<TokenStorage>().getToken())
    }
}
