/*
 * Wires an AuthTokenFactory from an OkHttp client, a serializer for token requests and a
 * deserializer for token responses. Callers can replace either one; otherwise the default request
 * serializer and the JSON response deserializer are used.
 */
package auth2

import com.galrelor.android.auth.okhttp.data.remote.result.mapper.JsonTokenResponseDeserializer
import com.galrelor.android.auth.okhttp.data.remote.result.mapper.TokenResponseDeserializer
import factory.AuthTokenFactoryImpl
import okhttp3.OkHttpClient
import serializer.TokenRequestSerializer
import serializer.TokenRequestSerializers

fun createAuthTokenFactory(
    okHttpClient: OkHttpClient,
    tokenRequestSerializer: TokenRequestSerializer = TokenRequestSerializers.defaultSerializer(),
    tokenResponseDeserializer: TokenResponseDeserializer = JsonTokenResponseDeserializer(),
): AuthTokenFactory {
    return AuthTokenFactoryImpl(
        okHttpClient, tokenRequestSerializer, tokenResponseDeserializer
    )
}
