package factory

import app.http.errors.AccessTokenResult
import auth2.AuthTokenFactory
import com.galrelor.android.auth.okhttp.data.remote.result.mapper.TokenResponseDeserializer
import com.galrelor.android.auth.okhttp.domain.interactor.result.HttpException
import com.galrelor.android.auth.okhttp.domain.model.ClientConfiguration
import grant.TokenGrant
import okhttp3.OkHttpClient
import okhttp3.Request
import serializer.TokenRequestSerializer

/**
 * Asks the token endpoint for a token (blocking). An error status becomes an [HttpException] with
 * the answer's body; a failed call, its exception.
 */
class AuthTokenFactoryImpl(
    private val okHttpClient: OkHttpClient,
    private val tokenRequestSerializer: TokenRequestSerializer,
    private val tokenResponseDeserializer: TokenResponseDeserializer,
) : AuthTokenFactory {

    override fun createAuthToken(tokenGrant: TokenGrant, clientConfiguration: ClientConfiguration): AccessTokenResult =
        try {
            val request = Request.Builder()
                .url(clientConfiguration.tokenEndpoint)
                .post(tokenRequestSerializer.serialize(tokenGrant, clientConfiguration))
                .build()
            okHttpClient.newCall(request).execute().use { response ->
                val body = response.body?.string().orEmpty()
                if (response.isSuccessful) {
                    AccessTokenResult.SuccessResult(tokenResponseDeserializer.deserialize(body, System.currentTimeMillis()))
                } else {
                    AccessTokenResult.ErrorResult(HttpException(response.code, response.header("Content-Type").orEmpty(), body))
                }
            }
        } catch (e: Exception) {
            AccessTokenResult.fromException(e)
        }
}
