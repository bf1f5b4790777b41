/*
 * Turns an error response body and a status code into an HttpException; toHttpException only
 * delegates to createHttpException.
 */
package app.http.errors

import com.galrelor.android.auth.okhttp.domain.interactor.result.HttpException
import java.io.IOException
import okhttp3.ResponseBody

object HttpErrors {
    @Throws(IOException::class)
    fun createHttpException(body: ResponseBody?, httpCode: Int): HttpException {
        val contentType = body?.contentType()?.toString() ?: ""
        // string() reads and consumes the body, so a body yields its text only once and may throw
        // IOException. A null body gives an empty message.
        val errorBody = body?.string() ?: ""
        return HttpException(httpCode, contentType, errorBody)
    }

    @Throws(IOException::class)
    fun toHttpException(body: ResponseBody?, httpCode: Int): HttpException {
        return createHttpException(body, httpCode)
    }
}
