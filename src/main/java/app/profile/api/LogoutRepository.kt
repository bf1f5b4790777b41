package app.profile.api

import com.weldaza.fma.core.domain.LogoutState
import com.weldaza.fma.feature.profile.domain.param.LogoutReason
import com.galrelor.android.auth.okhttp.domain.model.AccessToken
import kotlinx.coroutines.flow.Flow

/**
 * Logout is fire-and-forget; outcomes arrive through observeLogoutEvents.
 */
interface LogoutRepository {

    /**
     * Stream of events that occur when the user is logged out.
     */
    fun observeLogoutEvents(): Flow<LogoutState>

    /**
     * Logs out the current user.
     * @param [logoutReason] Optional logout reason.
     */
    fun logout(logoutReason: LogoutReason?, source: LogoutState.Source)

    /**
     * Not suspending, so callers on any thread can store a token.
     */
    fun storeToken(token: AccessToken)
}
