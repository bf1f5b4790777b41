package com.weldaza.fma.core.data

import app.profile.api.VerificationRepository
import com.weldaza.fma.core.data.remote.service.IdentityApi
import request.VerificationParams

/** Asks the identity server to send the verification email again. */
class VerificationRepositoryImpl(private val identityApi: IdentityApi) : VerificationRepository {
    override suspend fun verifyCode(verificationParams: VerificationParams): String? =
        identityApi.sendVerificationEmail(verificationParams).message
}
