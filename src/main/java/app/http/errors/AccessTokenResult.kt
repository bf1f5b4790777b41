/*
 * Holds either an AccessToken or the Exception that prevented getting one; fromException builds
 * the error case from a caught exception.
 */
package app.http.errors

import com.galrelor.android.auth.okhttp.domain.model.AccessToken

sealed class AccessTokenResult {
    class SuccessResult(val token: AccessToken) : AccessTokenResult()
    class ErrorResult(val error: Exception) : AccessTokenResult()

    companion object {
        fun fromException(error: Exception): AccessTokenResult {
            return ErrorResult(error)
        }
    }
}
