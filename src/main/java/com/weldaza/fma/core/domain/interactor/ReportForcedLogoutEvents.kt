package com.weldaza.fma.core.domain.interactor

import app.profile.api.LogoutRepository
import com.weldaza.fma.core.domain.LogoutState
import com.weldaza.fma.core.functional.DispatcherProvider
import com.weldaza.fma.util.Analytics
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.shareIn

/**
 * Reports each sign-out the user didn't ask for ("ForcedLogout", with its reason and source) for
 * the rest of the process; returns the reported events.
 */
class ReportForcedLogoutEvents(
    private val repository: LogoutRepository,
    private val dispatcherProvider: DispatcherProvider
) {
    operator fun invoke(): SharedFlow<LogoutState> = repository.observeLogoutEvents()
        .filter { it.isForced }
        .onEach { event ->
            Analytics.getInstance().logEvent(
                FORCED_LOGOUT_EVENT,
                mapOf("reason" to event.reason?.javaClass?.simpleName, "source" to event.source.toString())
            )
        }
        .shareIn(CoroutineScope(dispatcherProvider.io), SharingStarted.Eagerly)

    private companion object {
        const val FORCED_LOGOUT_EVENT = "ForcedLogout"
    }
}
