/*
 * Checks a verification code and answers a nullable string.
 */
package app.profile.api

import request.VerificationParams

interface VerificationRepository {
    suspend fun verifyCode(verificationParams: VerificationParams): String?
}
