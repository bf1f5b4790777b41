package domain

import auth.LoginCredentialsParam
import com.galrelor.android.auth.okhttp.domain.model.AccessToken

/** Signs in with a username and password. */
interface LegacyLoginRepository {
    /** The signed-in user's token; throws LoginAttemptException when the server refuses. */
    suspend fun login(credentials: LoginCredentialsParam): AccessToken
}
