/*
 * Failures are told apart by subtype only. Constructor arguments are plain parameters, not
 * properties, so they cannot be read back later.
 */
package app.http.errors

import com.galrelor.android.auth.okhttp.domain.interactor.result.HttpException

sealed class ApiResult {
    class ServerFailure(error: HttpException) : ApiResult()
    class HttpFailure(error: HttpException): ApiResult()
    class UnknownFailure(error: Exception) : ApiResult()
}
