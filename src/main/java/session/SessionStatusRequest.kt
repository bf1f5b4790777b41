package session

import com.galrelor.android.auth.okhttp.domain.interactor.param.TokenStorage
import org.koin.java.KoinJavaComponent

/**
 * Asks whether the user's session is still active: a token stored by sign-in that has not
 * expired. execute answers once, through [onResult], or through [onError] when the token store
 * can't be read.
 */
class SessionStatusRequest(
    private val onResult: (Boolean) -> Unit,
    private val onError: (Throwable) -> Unit,
) {
    fun execute() {
        val token = try {
            KoinJavaComponent.get<TokenStorage>(TokenStorage::class.java).getToken()
        } catch (e: Exception) {
            onError(e)
            return
        }
        onResult(token != null && !token.isExpired())
    }
}
