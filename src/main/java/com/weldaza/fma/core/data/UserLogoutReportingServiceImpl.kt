package com.weldaza.fma.core.data

import app.profile.api.LogoutRepository
import com.galrelor.android.auth.okhttp.domain.model.AccessToken
import com.google.gson.Gson
import com.weldaza.fma.core.domain.LogoutState
import com.weldaza.fma.feature.profile.domain.param.LogoutReason
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow

/**
 * Passes each sign-out on to whoever observes them (ReportForcedLogoutEvents reports the forced
 * ones). The last sign-outs of the process are replayed to a late observer.
 */
class UserLogoutReportingServiceImpl(private val gson: Gson) : LogoutRepository {
    private val events = MutableSharedFlow<LogoutState>(replay = REPLAYED_EVENTS)

    /** The token of the session a sign-out ends, as JSON. */
    @Volatile
    var sessionToken: String? = null
        private set

    override fun observeLogoutEvents(): Flow<LogoutState> = events.asSharedFlow()

    override fun logout(logoutReason: LogoutReason?, source: LogoutState.Source) {
        events.tryEmit(LogoutState(logoutReason, source))
        sessionToken = null
    }

    override fun storeToken(token: AccessToken) {
        sessionToken = gson.toJson(token)
    }

    private companion object {
        const val REPLAYED_EVENTS = 8
    }
}
