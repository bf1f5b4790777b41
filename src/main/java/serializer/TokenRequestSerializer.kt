package serializer

import com.galrelor.android.auth.okhttp.domain.model.ClientConfiguration
import grant.TokenGrant
import okhttp3.FormBody
import okhttp3.RequestBody

/** Writes a token request's body. */
fun interface TokenRequestSerializer {
    fun serialize(tokenGrant: TokenGrant, clientConfiguration: ClientConfiguration): RequestBody
}

object TokenRequestSerializers {
    /** The OAuth 2 form: grant_type and the grant's fields, with the client id and scopes. */
    fun defaultSerializer(): TokenRequestSerializer = TokenRequestSerializer { grant, client ->
        FormBody.Builder().apply {
            when (grant) {
                is TokenGrant.Password -> {
                    add("grant_type", "password")
                    add("username", grant.username)
                    add("password", grant.password)
                }
                is TokenGrant.RefreshToken -> {
                    add("grant_type", "refresh_token")
                    add("refresh_token", grant.refreshToken)
                }
                is TokenGrant.Delegation -> {
                    add("grant_type", "delegation")
                    add("token", grant.subjectToken)
                }
            }
            add("client_id", client.clientId)
            add("scope", client.scope)
        }.build()
    }
}
