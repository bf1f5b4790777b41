package com.weldaza.fma.core.di

import com.weldaza.fma.core.data.UserLogoutReportingServiceImpl
import com.google.gson.Gson
import app.profile.api.LogoutRepository
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Registered under LogoutRepository, which LogoutUser and ReportForcedLogoutEvents
 * resolve; a Gson binding must exist before this is first requested.
 */
internal object LogoutRepositoryDefinition : Function2<Scope, ParametersHolder, LogoutRepository> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): LogoutRepository {
        return UserLogoutReportingServiceImpl(scope.get<Gson>())
    }
}
