package com.weldaza.fma.core.domain.interactor

import com.google.gson.Gson
import com.weldaza.fma.core.data.UserLogoutReportingServiceImpl
import com.weldaza.fma.core.domain.LogoutState
import com.weldaza.fma.core.functional.DispatcherProvider
import com.weldaza.fma.feature.profile.domain.param.LogoutReason
import eventlog.EventLogger
import eventlog.EventLoggers
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import tracking.AnalyticsEvent

class ReportForcedLogoutEventsTest {
    private val logged = mutableListOf<AnalyticsEvent>()

    @After
    fun tearDown() = EventLoggers.clear()

    @Test
    fun `only sign-outs the user didn't ask for are reported`() {
        EventLoggers.add(object : EventLogger {
            override fun log(event: AnalyticsEvent) { synchronized(logged) { logged += event } }
        })
        val logouts = UserLogoutReportingServiceImpl(Gson())
        ReportForcedLogoutEvents(logouts, DispatcherProvider())()
        val source = object : LogoutState.Source { override fun toString() = "token refresh" }

        logouts.logout(LogoutReason.UserInitiated, source)
        logouts.logout(LogoutReason.SoftLogout, source)

        val deadline = System.currentTimeMillis() + 5_000
        while (synchronized(logged) { logged.isEmpty() } && System.currentTimeMillis() < deadline) Thread.sleep(10)
        Thread.sleep(100)
        assertEquals(
            listOf("ForcedLogout {reason=SoftLogout, source=token refresh}"),
            synchronized(logged) { logged.map { it.toString() } }
        )
    }
}
